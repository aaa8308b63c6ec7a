package com.lanritix;

import android.view.View;

final class BackButtonListener2 implements View.OnClickListener {
	final TrackAltitudeFragment fragment;

	BackButtonListener2(TrackAltitudeFragment trackAltitudeFragment) {
		fragment = trackAltitudeFragment;
	}
	//MARK: LISTENER
	@Override
	public final void onClick(View v) {
		// no action on click
	}
}
