/*
 * Passes track-point additions on to the info fragment, refreshing its views only when the point
 * belongs to the track it shows.
 */
package com.lanritix;

final class TrackChangeListener implements TrackPointListener {

	final TrackInfoFragment trackInfo;

	TrackChangeListener(TrackInfoFragment trackInfo) {
		this.trackInfo = trackInfo;
	}

	@Override
	public final void onTrackPointAdded(long trackId) {
		if (trackId == trackInfo.track.trackId) {
			trackInfo.updateViews();
		}
	}
	
}
