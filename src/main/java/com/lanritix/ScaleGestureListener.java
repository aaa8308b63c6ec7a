/*
 * Pinch-zoom handler for a TouchImageView. Scale begin sets the ZOOM state, and each scale step
 * zooms by the detector's factor about its focus point. Scale end returns the state to NONE, and
 * if the zoom has passed the view's max or min scale, it posts an animation back to that bound,
 * centred on the view.
 */
package com.lanritix;

import android.view.ScaleGestureDetector;

/**
 * Scale gesture listener class to detect zoom events.
 */
final  class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final TouchImageView view;

	private ScaleGestureListener(TouchImageView imageView) {
		this.view = imageView;
	}

	ScaleGestureListener(TouchImageView imageView, byte marker) {
		this(imageView);
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor is relative to the zoom at the previous step, so each call multiplies the
        // current zoom rather than setting it.
        TouchImageView.zoomTo(view, detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
    	view.setState(TouchState.ZOOM);
    	return true;
    }
    
    //-------------------------------------------------------------------------
  	// NOTE: Override 
  	//-------------------------------------------------------------------------
    @Override
    
    /**
     * {@inheritDoc}
     */
    public void onScaleEnd(ScaleGestureDetector detector) {
    	super.onScaleEnd(detector);
    	view.setState(TouchState.NONE);
    	boolean animateToZoomBoundary = false;
    	// Example: with minScale 1 and maxScale 3, a pinch ending at zoom 3.4 targets 3 and posts
    	// an animation. A pinch ending at 2 leaves the flag false, and nothing is posted.
    	float targetZoom = view.zoom;
	    if (view.zoom > view.maxScale) {
	    	targetZoom = view.maxScale;
			animateToZoomBoundary = true;
			
		} else if (view.zoom < view.minScale) {
			targetZoom = view.minScale;
			animateToZoomBoundary = true;
		}
	    
	    if (animateToZoomBoundary) {
			// The focus is the view's centre, and true is passed as the stretch flag, as onScale
			// also does.
			ZoomAnimation zoomAnimation = new ZoomAnimation(view, targetZoom, view.viewWidth / 2, view.viewHeight / 2, true);
			TouchImageView.postOnAnimation(view, zoomAnimation);
		}
    }
}
