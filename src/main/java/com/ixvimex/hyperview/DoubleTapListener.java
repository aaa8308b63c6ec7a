/*
 * Forwards the gesture detector's double-tap, double-tap-event and confirmed single-tap callbacks
 * to the HyperView's overlay manager, passing the view along and returning its result as whether
 * the event was consumed.
 */
package com.ixvimex.hyperview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
	final HyperView hyperView;
	
	/**
	 * Created by the HyperView constructor for its gesture detector.
	 */
	protected DoubleTapListener(HyperView hyperView) {
		this.hyperView = hyperView;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent evt) {
		return this.hyperView.getOverlayManager().onDoubleTap(evt, this.hyperView);
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent evt) {
		return this.hyperView.getOverlayManager().onDoubleTapEvent(evt, this.hyperView);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent evt) {
		return this.hyperView.getOverlayManager().onSingleTapConfirmed(evt, this.hyperView);
	}
}
