/*
 * Click listener that holds a TrackAltitudeFragment but does nothing when clicked.
 */
package com.lanritix;

import android.view.View;

final class AltitudeBackButtonListener implements View.OnClickListener {
	final TrackAltitudeFragment fragment;

	AltitudeBackButtonListener(TrackAltitudeFragment trackAltitudeFragment) {
		fragment = trackAltitudeFragment;
	}
	//MARK: LISTENER
	@Override
	public final void onClick(View v) {
		// no action on click
	}
}
