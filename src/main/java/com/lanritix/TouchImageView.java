/*
 * A single Matrix places the drawable. Beside it the view tracks zoom and the fitted size, so the
 * size shown on screen is always the fitted size times zoom. The constructor builds a scale
 * detector, a gesture detector and an internal touch listener around this view. The static helpers
 * take the view as an argument and change the matrix and zoom together. onMeasure refits the image
 * whenever the fitted size changes.
 */
package com.lanritix;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that can be zoomed by pinching or double tapping and moved by dragging or flinging.
 * The matrix holds the scale and translation of the drawable; zoom is the scale relative to the
 * image fitted into the view, so zoom 1 shows the whole image.
 */
public class TouchImageView extends ImageView {

	Context context;

	/**
	 * Scale and translation applied to the drawable.
	 */
	Matrix matrix;

	/**
	 * Scratch array for reading and writing the matrix values.
	 */
	float[] matrixValues;

	/**
	 * One of the {@link TouchState} constants.
	 */
	int state;

	/**
	 * Current zoom relative to the fitted image.
	 */
	float zoom;
	/**
	 * Zoom bounds, 1 and 3 from the constructor; while stretching, zoomTo widens them to 0.75 and
	 * 3.75.
	 */
	float minScale;
	float maxScale;

	int viewWidth;
	int viewHeight;

	/**
	 * Size of the image at zoom 1, fitted into the view by onMeasure.
	 */
	private float fitWidth;
	private float fitHeight;

	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;

	/**
	 * The running fling, or the last one.
	 */
	FlingAnimation fling;

	GestureDetector.OnDoubleTapListener doubleTapListener;

	/**
	 * Listener set by setOnTouchListener; it sees the events after the view has handled them.
	 */
	OnTouchListener userTouchListener;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener(this, (byte) 0));
		gestureDetector = new GestureDetector(context, new TouchGestureListener(this, (byte) 0));
		matrix = new Matrix();
		matrixValues = new float[9];
		// Starting at zoom 1 makes the first onMeasure with a drawable fit and centre the image.
		zoom = 1;
		minScale = 1;
		maxScale = 3;
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		setState(TouchState.NONE);
		// Goes through super because this class's setOnTouchListener only stores the listener as
		// userTouchListener.
		super.setOnTouchListener(new TouchImageTouchListener(this, (byte) 0));
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		userTouchListener = l;
	}

	void setState(int state) {
		this.state = state;
	}

	/**
	 * For example, a fitted width of 400 at zoom 2 gives 800.
	 */
	float getImageWidth() {
		return fitWidth * zoom;
	}

	float getImageHeight() {
		return fitHeight * zoom;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		Drawable drawable = getDrawable();
		// With no drawable or no intrinsic size, only the view size is recorded and the matrix is
		// left unchanged.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller ratio fits the whole image. For example, a 1000×500 image in a 400×400 view
		// gives scale 0.4, a fitted size of 400×200 and a vertical offset of 100.
		float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
				(float) viewHeight / drawable.getIntrinsicHeight());
		float width = scale * drawable.getIntrinsicWidth();
		float height = scale * drawable.getIntrinsicHeight();
		// A zoomed image keeps its place as long as the fitted size stays the same; otherwise the
		// image is fitted again and centred at zoom 1.
		if (zoom != 1 && width == fitWidth && height == fitHeight) {
			fixScaleTrans();
		} else {
			fitWidth = width;
			fitHeight = height;
			zoom = 1;
			matrix.setScale(scale, scale);
			matrix.postTranslate((viewWidth - width) / 2, (viewHeight - height) / 2);
		}
		setImageMatrix(matrix);
	}

	/**
	 * Moves the image back so that no blank edge shows where it is larger than the view, and so
	 * that it does not leave the view where it is smaller.
	 */
	void fixTrans() {
		// The translation comes from the matrix, but the shown size comes from fitWidth × zoom, so
		// zoom must stay in step with the matrix scale.
		matrix.getValues(matrixValues);
		float fixX = getFixTrans(matrixValues[Matrix.MTRANS_X], viewWidth, getImageWidth());
		float fixY = getFixTrans(matrixValues[Matrix.MTRANS_Y], viewHeight, getImageHeight());
		if (fixX != 0 || fixY != 0) {
			matrix.postTranslate(fixX, fixY);
		}
	}

	/**
	 * As fixTrans, and centres the image on each axis where it is smaller than the view.
	 */
	void fixScaleTrans() {
		fixTrans();
		matrix.getValues(matrixValues);
		// On axes where the image is smaller than the view, centring replaces the clamped
		// position.
		if (getImageWidth() < viewWidth) {
			matrixValues[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
		}
		if (getImageHeight() < viewHeight) {
			matrixValues[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
		}
		matrix.setValues(matrixValues);
	}

	/**
	 * Returns the shift that brings trans back into range, or 0 if it is already inside. For
	 * example, a view of 400 and content of 800 allow −400 to 0, so trans 50 returns −50 and trans
	 * −450 returns 50.
	 */
	private static float getFixTrans(float trans, float viewSize, float contentSize) {
		float minTrans;
		float maxTrans;
		if (contentSize <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - contentSize;
		} else {
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}
		if (trans < minTrans) {
			return minTrans - trans;
		}
		if (trans > maxTrans) {
			return maxTrans - trans;
		}
		return 0;
	}

	/**
	 * A drag moves the image only along an axis where it is larger than the view.
	 */
	static float fixTranslation(float delta, float viewSize, float contentSize) {
		// Content of 300 in a view of 400 returns 0 for any delta; content of 500 returns the
		// delta unchanged.
		if (contentSize <= viewSize) {
			return 0;
		}
		return delta;
	}

	/**
	 * Scales the zoom by deltaScale around the focus point (view coordinates), clamped to
	 * minScale..maxScale; with stretch the bounds are widened by a quarter so a pinch can overshoot.
	 */
	static void zoomTo(TouchImageView v, double deltaScale, float focusX, float focusY, boolean stretch) {
		float lowerScale = v.minScale;
		float upperScale = v.maxScale;
		if (stretch) {
			lowerScale *= 0.75f;
			upperScale *= 1.25f;
		}
		float origZoom = v.zoom;
		v.zoom *= deltaScale;
		// On clamping, deltaScale is recomputed so the matrix scales by exactly the factor that
		// reaches the bound. For example, zoom 2.8 with deltaScale 1.5 gives 4.2, which is clamped
		// to 3, so deltaScale becomes about 1.071.
		if (v.zoom > upperScale) {
			v.zoom = upperScale;
			deltaScale = upperScale / origZoom;
		} else if (v.zoom < lowerScale) {
			v.zoom = lowerScale;
			deltaScale = lowerScale / origZoom;
		}
		v.matrix.postScale((float) deltaScale, (float) deltaScale, focusX, focusY);
		v.fixScaleTrans();
	}

	/**
	 * Converts a point of the view to the matching point of the drawable.
	 */
	static PointF touchToImagePoint(TouchImageView v, float x, float y) {
		// A drawable must be set before this is called.
		v.matrix.getValues(v.matrixValues);
		Drawable drawable = v.getDrawable();
		float transX = v.matrixValues[Matrix.MTRANS_X];
		float transY = v.matrixValues[Matrix.MTRANS_Y];
		// Removes the translation, then scales from shown size to intrinsic size. For example,
		// with transX −100, a shown width of 800 and an intrinsic width of 1000, x 300 maps to
		// 500.
		float imageX = (x - transX) * drawable.getIntrinsicWidth() / v.getImageWidth();
		float imageY = (y - transY) * drawable.getIntrinsicHeight() / v.getImageHeight();
		return new PointF(imageX, imageY);
	}

	/**
	 * Converts a point of the drawable to where it shows in the view now.
	 */
	static PointF getImageFocusPoint(TouchImageView v, float imageX, float imageY) {
		v.matrix.getValues(v.matrixValues);
		Drawable drawable = v.getDrawable();
		// Reverses touchToImagePoint: with the same numbers, image x 500 maps back to view x 300.
		float x = v.matrixValues[Matrix.MTRANS_X] + v.getImageWidth() * imageX / drawable.getIntrinsicWidth();
		float y = v.matrixValues[Matrix.MTRANS_Y] + v.getImageHeight() * imageY / drawable.getIntrinsicHeight();
		return new PointF(x, y);
	}

	/**
	 * Runs the runnable at the next animation frame (a frame of 1/60 s before Jelly Bean).
	 */
	static void postOnAnimation(TouchImageView v, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.postOnAnimation(runnable);
		} else {
			// Integer division, so the delay is 16 ms.
			v.postDelayed(runnable, 1000 / 60);
		}
	}
}
