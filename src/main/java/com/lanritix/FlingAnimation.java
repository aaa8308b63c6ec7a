package com.lanritix;

import android.graphics.Matrix;

/**
 * Runnable class to make a fling animation.
 */
final class FlingAnimation implements Runnable {
	
	/**
	 * {@link TouchImageView} to which the runnable is attached to.
	 */
	final TouchImageView view;
	
	/**
	 * {@link ScrollerHolder} class containing the current scroller.
	 */
	ScrollerHolder scrollerHolder;
	
	/**
	 * The last position of the x coordinate based on the scroller to fit the real coordinates if the image.
	 */
	int lastX;
	
	/**
	 * Last position of the y coordinate.
	 */
	int lastY;
	
	/**
	 * Starts the fling with the given velocities.
	 * 
	 * @param velocityX horizontal fling velocity
	 * @param velocityY vertical fling velocity
	 */
	FlingAnimation(TouchImageView imageView, int velocityX, int velocityY) {
		this.view = imageView;
		view.setState(TouchState.FLING);
		scrollerHolder = new ScrollerHolder(view, view.context);
		// The fling starts from the matrix's current translation.
		view.matrix.getValues(view.matrixValues);

		int startX = (int) view.matrixValues[Matrix.MTRANS_X];
		int startY = (int) view.matrixValues[Matrix.MTRANS_Y];
		int minX, maxX, minY, maxY;

		// Wider image: translation may range from viewWidth minus imageWidth up to 0, so no blank
		// edge shows. E.g. view 400, image 1000 gives -600 to 0. Otherwise min equals max and the
		// axis is pinned.
		if (view.getImageWidth() > view.viewWidth) {
			minX = view.viewWidth - (int) view.getImageWidth();
			maxX = 0;

		} else {
			minX = maxX = startX;
		}

		if (view.getImageHeight() > view.viewHeight) {
			minY = view.viewHeight - (int) view.getImageHeight();
			maxY = 0;
		} else {
			minY = maxY = startY;
		}

		if(scrollerHolder.usesLegacyScroller) {
			scrollerHolder.scroller.fling(startX, startY, velocityX, velocityY, minX,
					maxX, minY, maxY);
		} else {
			scrollerHolder.overScroller.fling(startX, startY, velocityX, velocityY, minX,
					maxX, minY, maxY);
		}
		// Last positions follow the scroller so each frame applies only the change.
		lastX = startX;
		lastY = startY;
	}
	
	/**
	 *  Cancels the fling animation.
	 */
	public void cancel() {
		// scrollerHolder is null once run() has seen the scroller finish; cancel then leaves the
		// state alone.
		if (scrollerHolder != null) {
			view.setState(TouchState.NONE);
			if(scrollerHolder.usesLegacyScroller) {
				scrollerHolder.scroller.forceFinished(true);
			} else {
				scrollerHolder.overScroller.forceFinished(true);
			}
		}		
	}

	@Override
	public void run() {
		boolean fling;
		// A finished scroller drops the holder and stops reposting; the state is not reset here.
		if (scrollerHolder.usesLegacyScroller ? scrollerHolder.scroller.isFinished() : scrollerHolder.overScroller.isFinished()) {
			scrollerHolder = null;
			return;
		}
		
		if (scrollerHolder.usesLegacyScroller) {
			fling = scrollerHolder.scroller.computeScrollOffset();
		} else {
			scrollerHolder.overScroller.computeScrollOffset();
			fling = scrollerHolder.overScroller.computeScrollOffset();
		}
		if (fling) {
			int newX = scrollerHolder.usesLegacyScroller ? scrollerHolder.scroller.getCurrX() : scrollerHolder.overScroller
					.getCurrX();
			int newY = scrollerHolder.usesLegacyScroller ? scrollerHolder.scroller.getCurrY() : scrollerHolder.overScroller
					.getCurrY();
			// The matrix moves by the change since the previous frame, then fixTrans clamps it.
			int transX = newX - lastX;
			int transY = newY - lastY;
			lastX = newX;
			lastY = newY;
			view.matrix.postTranslate(transX, transY);
			view.fixTrans();
			view.setImageMatrix(view.matrix);
			TouchImageView.postOnAnimation(view, this);
		}
	}
}
