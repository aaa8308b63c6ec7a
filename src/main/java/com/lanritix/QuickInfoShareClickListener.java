/*
 * Handles the balloon's share button by passing the balloon's track to TrackManager.shareTrack,
 * then closing the balloon.
 */
package com.lanritix;

import android.view.View;

final class QuickInfoShareClickListener
    implements View.OnClickListener{
	final QuickInfoBalloon balloon;
	final TrackManager trackManager;
	QuickInfoShareClickListener(	QuickInfoBalloon balloon,
			TrackManager trackManager)
    {
    	this.balloon = balloon;
		this.trackManager = trackManager;
    }


	@Override
	public void onClick(View view) {
		
		// balloon.track is assigned in QuickInfoBalloon.onOpen, so the balloon must have been
		// opened first.
		trackManager.shareTrack(view, balloon.track);
		balloon.close();									
	}
}
