/*
 * Drives panning for a TouchImageView. Every event first goes to the view's gesture and scale
 * detectors. Then, only while the state is NONE, DRAG or FLING, a down cancels any running fling
 * and starts a drag. Moves translate the matrix by the finger delta, bounded by fixTranslation and
 * fixTrans, and up ends the drag. The matrix is applied and the user's listener called on every
 * event.
 */
package com.lanritix;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the image of the TouchImageView.
 *
 */
final class TouchImageTouchListener implements View.OnTouchListener {

	final TouchImageView view;

	private TouchImageTouchListener(TouchImageView imageView) {
		super();
		this.view = imageView;
		// lastTouch is allocated once here and reused, so ACTION_MOVE always has a previous point
		// to subtract.
		lastTouch = new PointF();
	}

	TouchImageTouchListener(TouchImageView imageView, byte marker) {
		this(imageView);
	}

	//-------------------------------------------------------------------------
	// NOTE: gesture detector
	//-------------------------------------------------------------------------
	/**
	 * {@link PointF} object 
	 * which save the last touch of the listener.
	 */
	private PointF lastTouch;

	
	//-------------------------------------------------------------------------
	// NOTE: Touch
	//-------------------------------------------------------------------------
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The detectors see the event before the state check, so a scale that begins on this event
		// sets ZOOM and the pan switch below is skipped.
		view.gestureDetector.onTouchEvent(event);
		view.scaleDetector.onTouchEvent(event);

		PointF curr = new PointF(event.getX(), event.getY());

		if (view.state == TouchState.NONE || view.state == TouchState.DRAG || view.state == TouchState.FLING) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouch.set(curr);
					if (view.fling != null) {
						view.fling.cancel();
					}
					view.setState(TouchState.DRAG);
					break;

				case MotionEvent.ACTION_MOVE:
					if (view.state == TouchState.DRAG) {
						// Example: last touch (100, 50) and current (110, 45) give a delta of (10,
						// -5), which fixTranslation may shrink when the image does not exceed the
						// view on that axis.
						float deltaX = curr.x - lastTouch.x;
						float deltaY = curr.y - lastTouch.y;
						float fixTransX = TouchImageView.fixTranslation(deltaX, view.viewWidth, view.getImageWidth());
						float fixTransY = TouchImageView.fixTranslation(deltaY, view.viewHeight, view.getImageHeight());
						view.matrix.postTranslate(fixTransX, fixTransY);
						view.fixTrans();
						// Storing the current point makes the next delta relative to this move
						// rather than to the down point.
						lastTouch.set(curr.x, curr.y);
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					view.setState(TouchState.NONE);
					break;
			}
		}

		view.setImageMatrix(view.matrix);

		// User defined OnTouchListener
		if (view.userTouchListener != null) {
			// The user listener's return value is ignored; true is returned regardless.
			view.userTouchListener.onTouch(v, event);
		}
        
		// the event is always consumed
		return true;
	}
}
