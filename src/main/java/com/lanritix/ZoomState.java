package com.lanritix;

import android.widget.ImageView;

/**
 * Holds a zoom level, a point and a scale type of a touch image view.
 */
final class ZoomState {
	/**
	 * Plain value holder; all fields are public and can change after construction.
	 */
	public float zoom;
	public float x;
	public float y;
	public ImageView.ScaleType scaleType;
	final TouchImageView view;
	

	public ZoomState(TouchImageView imageView, float zoom, float x, float y, ImageView.ScaleType scaleType) {
		this.view = imageView;
		this.zoom = zoom;
		this.x = x;
		this.y = y;
		this.scaleType = scaleType;
	}
}
