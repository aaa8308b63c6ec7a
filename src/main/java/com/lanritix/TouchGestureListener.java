package com.lanritix;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener class to detect single tap, fling and double tap
 * events.
 */
final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

	final TouchImageView view;
	
	//-------------------------------------------------------------------------
	// NOTE: Constructor
	//-------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	private TouchGestureListener(TouchImageView imageView) {
		this.view = imageView;
	}

	/**
	 * The byte argument is never read; this only forwards to the private constructor.
	 */
	TouchGestureListener(TouchImageView imageView, byte marker) {
		this(imageView);
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
    	// A registered double-tap listener takes over single taps; without one the tap becomes a
    	// normal click.
    	if (view.doubleTapListener != null) {
    		return view.doubleTapListener.onSingleTapConfirmed(e);
    	}
    	return view.performClick();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
	public void onLongPress(MotionEvent e) {
    	view.performLongClick();
	}

    //-------------------------------------------------------------------------
	// NOTE: Fling
	//-------------------------------------------------------------------------
	
	/**
	 * If a fling animation is being executed, cancel it. Then create a new
	 * {@link FlingAnimation} based on the current velocity. The new
	 * {@link FlingAnimation} is submitted to be executed everytime an
	 * animation frame should be shown, @see
	 * {@link TouchImageView#postOnAnimation}.
	 */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

    	// Any running fling is stopped first so two animations never move the matrix at once.
    	if (view.fling != null) {
			view.fling.cancel();
		}
		view.fling = new FlingAnimation(view, (int) velocityX, (int) velocityY);
		TouchImageView.postOnAnimation(view, view.fling);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	//-------------------------------------------------------------------------
	// NOTE: Double tap 
	//-------------------------------------------------------------------------


	/**
	 * Performs the zooming animation.
	 * 
	 * @param e {@link MotionEvent} triggering the double tap
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		boolean consumed = false;
		// The user listener is always told first, but the zoom only starts when idle; during an
		// animation or drag the listener's result is returned.
		if (view.doubleTapListener != null) {
			consumed = view.doubleTapListener.onDoubleTap(e);
		}
		if (view.state == TouchState.NONE) {
			// Toggle on exact float equality: only a zoom of exactly minScale goes to maxScale;
			// any other value returns to minScale.
			float targetZoom = (view.zoom == view.minScale) 
					? view.maxScale : view.minScale;
			ZoomAnimation zoomAnimation = new ZoomAnimation(view, targetZoom,
					 e.getX(), e.getY(), false);
			TouchImageView.postOnAnimation(view, zoomAnimation);
			consumed = true;
		}
		return consumed;
	}
	
    @Override
	public boolean onDoubleTapEvent(MotionEvent e) {
    	// Without a user listener, intermediate double-tap events are reported as not handled.
    	return (view.doubleTapListener != null) 
    			? view.doubleTapListener.onDoubleTapEvent(e) : false;
	}
    

}
