/*
 * Five distinct int codes, 0 to 4, with NONE at zero so an int left at its default reads as idle.
 */
package com.lanritix;

/**
 * What a {@link TouchImageView} is doing at the moment: idle, dragging, pinching, flinging or
 * running a zoom animation.
 */
final class TouchState {
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int FLING = 3;
	static final int ANIMATE_ZOOM = 4;
}
