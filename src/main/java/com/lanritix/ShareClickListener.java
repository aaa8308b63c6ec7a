/*
 * Logs the shown track's id, then passes the clicked view and the fragment's track, read at click
 * time, to the repository's shareTrack.
 */
package com.lanritix;

import android.util.Log;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {

	final TrackInfoFragment trackInfo;

	ShareClickListener(TrackInfoFragment trackInfo) {
		this.trackInfo = trackInfo;
	}

	@Override
	public final void onClick(View view) {
		Log.i("Want to share Track", "Selected track id: " + trackInfo.track.trackId);
		trackInfo.trackRepository.shareTrack(view, trackInfo.track);
	}
	
}
