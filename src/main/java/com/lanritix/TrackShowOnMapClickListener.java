/*
 * Click handler for a track info screen's show-on-map action. It asks the screen's track
 * repository to centre on the shown track, hands back an OK result carrying a trackIsCentered
 * flag, and finishes the activity that holds the clicked view.
 */
package com.lanritix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class TrackShowOnMapClickListener implements View.OnClickListener {

	final TrackInfoFragment trackInfo;

	TrackShowOnMapClickListener(TrackInfoFragment trackInfo) {
		this.trackInfo = trackInfo;
	}

	/**
	 * Centres on the track, then hands a RESULT_OK result back. setResult must come before
	 * finish() for the caller to receive it.
	 */
	@Override
	public final void onClick(View view) {
		trackInfo.trackRepository.centerOnTrack(trackInfo.track.trackId);
		Intent resultIntent = new Intent();
		// The caller reads this key back; GpsTrackJobsTest checks it as true after the click.
		resultIntent.putExtra("com.ixvimex.TrackInfo.trackIsCentered", true);
		trackInfo.getActivity().setResult(Activity.RESULT_OK, resultIntent);
		((Activity)view.getContext()).finish();
	}
	
}
