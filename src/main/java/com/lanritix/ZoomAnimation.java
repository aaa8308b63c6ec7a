package com.lanritix;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Runnable to animate the zoom animation of {@link TouchImageView}.
 */
final class ZoomAnimation implements Runnable {
	
	/**
	 * {@link TouchImageView} to which the animation is attached to.
	 */
	final TouchImageView view;

	/**
	 * {@link AccelerateDecelerateInterpolator} is used to smooth the acceleration of the animation.
	 */
	private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
	
	/**
	 * The time the animation started.
	 */
	private long startTime;
	
	/**
	 * The duration of the animation in milliseconds.
	 */
	private static final float ZOOM_TIME = 500;
	
	/**
	 * The zoom level existent when the zoom animation started.
	 */
	private float startZoom;
	
	/**
	 * The zoom level after the ending of the zoom animation.
	 */
	private float targetZoom;
	
	/**
	 * The x-coordinate of the focus point of the zoom action.
	 */
	private float focusX;
	
	/**
	 * The y-coordinate of the focus point of the zoom action.
	 */
	private float focusY;
	
	/**
	 * Flag passed on to each scaling step of the animation.
	 */
	private boolean stretch;
	
	/**
	 * {@link PointF} object to indicate the starting point to animate the translation.
	 */
	private PointF startPoint;
	
	/**
	 * {@link PointF} object to indicate the end point of the translation.
	 */
	private PointF endPoint;
	
	/**
	 * Constructor.
	 * 
	 * @param targetZoom new zoom level
	 * @param x coordinate point of focus of the zoom action
	 * @param y coordinate point of focus of the zoom action
	 * @param stretchImageToSuper flag passed on to each scaling step
	 */
	ZoomAnimation(TouchImageView imageView, float targetZoom, float x, float y, boolean stretchImageToSuper) {
		this.view = imageView;
		// While in ANIMATE_ZOOM, double taps start no new zoom and touches are not handled as
		// drags, until run() sets NONE.
		view.setState(TouchState.ANIMATE_ZOOM);
		startTime = System.currentTimeMillis();
		startZoom = view.zoom;
		this.targetZoom = targetZoom;
		stretch = stretchImageToSuper;
		// The focus is kept in image coordinates so the same image point stays under control while
		// scaling; startPoint is where it sits on screen now.
		PointF point = TouchImageView.touchToImagePoint(view, x, y);
		focusX = point.x;
		focusY = point.y;
		startPoint = TouchImageView.getImageFocusPoint(view, focusX, focusY);
		// Over the animation the focus point slides toward the view centre.
		endPoint = new PointF(view.viewWidth / 2, view.viewHeight / 2);
	}

	@Override
	public void run() {
		float t = System.currentTimeMillis() - startTime;
		// Clamped to 1 so a late frame lands exactly on targetZoom. E.g. 300 ms of 500 gives 0.6
		// before easing.
		float progress = Math.min(1, t / ZOOM_TIME);
		float interpolated = interpolator.getInterpolation(progress);
		float interpolatedZoom = startZoom + interpolated * (targetZoom - startZoom);
		// zoomTo scales relative to the current zoom, so the absolute target becomes a ratio: at
		// zoom 2 heading for 3, z is 1.5.
		double z = (double) interpolatedZoom / view.zoom;
		
		TouchImageView.zoomTo(view, z, focusX, focusY, stretch);		
		
		float xCurrent = startPoint.x + interpolated * (endPoint.x - startPoint.x);
		float yCurrent = startPoint.y + interpolated * (endPoint.y - startPoint.y);
		// After scaling, shift so the focus lands on the interpolated screen point, then clamp.
		PointF pointAfterZoom = TouchImageView.getImageFocusPoint(view, focusX, focusY);
		view.matrix.postTranslate(xCurrent - pointAfterZoom.x, yCurrent - pointAfterZoom.y);
		view.fixScaleTrans();
		view.setImageMatrix(view.matrix);
		
		// Reposts itself each frame until the eased value reaches 1; only then is the state reset.
		if (interpolated < 1) {
			TouchImageView.postOnAnimation(view, this);
		} else {
			view.setState(TouchState.NONE);
		}
	}
}
