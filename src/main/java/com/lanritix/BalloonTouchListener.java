/*
 * Closes the balloon when a touch on it is released, and returns true so every touch event stops
 * at the balloon and does not reach the map.
 */
package com.lanritix;

import android.view.MotionEvent;
import android.view.View;

final class BalloonTouchListener implements View.OnTouchListener {

	final MarkerBalloon balloon;

	BalloonTouchListener(final MarkerBalloon bal) {
		super();
		balloon = bal;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent evt) {

		if (evt.getAction() == MotionEvent.ACTION_UP) {
			balloon.close();
		}

		return true;
	}

}
