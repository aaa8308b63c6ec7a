/*
 * Touch handler that a MarkerInfoWindow's constructor installs on that window's own view.
 */
package com.ixvimex.activecaptain;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the window when a touch ends.
 */
final class MarkerInfoTouchListener implements View.OnTouchListener {	
	
	MarkerInfoTouchListener(MarkerInfoWindow markerInfoWindow) {
		owner = markerInfoWindow;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			owner.close();
		// Returning true on ACTION_DOWN is what makes the later events of the gesture, including
		// ACTION_UP, arrive here.
		return true;
	}
	

	final MarkerInfoWindow owner;
}
