/*
 * Handles the balloon's info button: it starts TrackInfoActivity for the track id fixed at
 * construction, then closes the balloon.
 */
package com.lanritix;

import android.content.Intent;
import android.util.Log;
import android.view.View;

final class QuickInfoInfoClickListener
    implements View.OnClickListener
{
	final TrackManager trackManager;
	final long trackId;
	final QuickInfoBalloon balloon;
	QuickInfoInfoClickListener(	QuickInfoBalloon balloon,
			TrackManager trackManager,
			long trackId)
    {
    	this.balloon = balloon;
		this.trackManager = trackManager;
		this.trackId = trackId;
    }
	
	/**
	 * Starts the TrackInfoActivity using the current track id.
	 */
	@Override
	public void onClick(View view) {
		long track_ID = trackId;
		
        Log.i("TrackManager","You want to show info window of track "+String.valueOf(track_ID));
        // The activity is started from the manager's map view context rather than the clicked
        // view, so trackManager.mapView must be set.
        Intent intent = new Intent(trackManager.mapView.getContext(), TrackInfoActivity.class);
        // TrackSettingsFragment reads this same extra key back with getLongExtra, defaulting to
        // -1.
        intent.putExtra("com.ixvimex.TrackInfo.track_id", track_ID);
        trackManager.mapView.getContext().startActivity(intent);
        balloon.close();									
	}
}
