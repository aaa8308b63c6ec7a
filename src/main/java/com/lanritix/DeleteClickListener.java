/*
 * Deletes the fragment's track through its repository, then finishes the activity; the clicked
 * view's context must be an Activity or the cast fails.
 */
package com.lanritix;

import android.app.Activity;
import android.view.View;

final class DeleteClickListener implements View.OnClickListener {

	final TrackInfoFragment trackInfo;

	DeleteClickListener(TrackInfoFragment trackInfo) {
		this.trackInfo = trackInfo;
	}

	@Override
	public final void onClick(View view) {
		trackInfo.trackRepository.deleteTrack(trackInfo.track.trackId);
		((Activity)view.getContext()).finish();
	}
	
}
