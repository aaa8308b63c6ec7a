package com.ixvimex.hyperview;

import android.view.MotionEvent;

/**
 * Passes double taps to the HyperView's overlay manager and returns its result.
 */
public final class DoubleTapListener extends org.osmdroid.e.g {
	final HyperView hyperView;
	
	protected DoubleTapListener(HyperView hyperView) {
		super(hyperView);
		this.hyperView = hyperView;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent evt) {
		return this.hyperView.getOverlayManager().onDoubleTap(evt, this.hyperView);
	}
}
