/*
 * Click listener placed on the speed chart's back button; it holds the TrackSpeedFragment that
 * creates it.
 */
package com.lanritix;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {

	final TrackSpeedFragment fragment;

	BackButtonClickListener(final TrackSpeedFragment freg) {
		super();
		this.fragment = freg;
	}

	@Override
	public void onClick(final View v) {
		// Intentionally does nothing
	}
}
