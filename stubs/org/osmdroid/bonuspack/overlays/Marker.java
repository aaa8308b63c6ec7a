// Stand-in for osmbonuspack's Marker (org.osmdroid.bonuspack.overlays), which is not served by
// any registry. Written for this project from its callers, on osmdroid 4.3: only the members the
// project uses, plus updateIconBounds(), which is the project's own (see there).
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

/**
 * An icon drawn at a geographic position, anchored at a fraction of its size. A tap on the icon
 * opens its info window (or goes to its click listener); a long press starts a drag when the
 * marker is draggable.
 */
public class Marker extends OverlayWithIW {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker, MapView mapView);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	protected Drawable mIcon;
	protected GeoPoint mPosition;
	/** Screen position of mPosition, as last computed by draw or a hit test. */
	protected Point mPositionPixels;
	protected float mAnchorU, mAnchorV;
	protected float mAlpha;
	protected boolean mDraggable, mIsDragged;
	protected OnMarkerClickListener mOnMarkerClickListener;
	protected OnMarkerDragListener mOnMarkerDragListener;

	public Marker(MapView mapView) {
		super(mapView.getContext());
		// This stub starts with no icon and no info window, so the marker draws nothing and
		// ignores taps until setIcon. osmbonuspack's Marker starts with its default marker icon
		// and a bubble info window.
		mPosition = new GeoPoint(0.0, 0.0);
		mPositionPixels = new Point();
		mAnchorU = 0.5f;
		mAnchorV = 1.0f;
		mAlpha = 1.0f;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
		updateIconBounds();
	}

	public void setPosition(GeoPoint position) {
		mPosition = position.clone();
	}

	public GeoPoint getPosition() {
		return mPosition;
	}

	/** Fractions of the icon width and height that sit on the position. */
	public void setAnchor(float anchorU, float anchorV) {
		mAnchorU = anchorU;
		mAnchorV = anchorV;
		updateIconBounds();
	}

	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	public void setDraggable(boolean draggable) {
		mDraggable = draggable;
	}

	public void setInfoWindow(MarkerInfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		mOnMarkerDragListener = listener;
	}

	/**
	 * The project's own step after it has set a marker's icon and anchor: places the icon bounds
	 * around the anchor point, so that hit tests that read the icon bounds work before the first
	 * draw.
	 */
	public void updateIconBounds() {
		if (mIcon == null)
			return;
		int width = mIcon.getIntrinsicWidth();
		int height = mIcon.getIntrinsicHeight();
		int left = -(int) (width * mAnchorU);
		int top = -(int) (height * mAnchorV);
		mIcon.setBounds(left, top, left + width, top + height);
	}

	/** Opens the info window above the icon, if the marker has one. */
	public void showInfoWindow() {
		if (mInfoWindow == null)
			return;
		int offsetX = 0;
		int offsetY = 0;
		if (mIcon != null) {
			offsetX = (int) (mIcon.getIntrinsicWidth() * (0.5f - mAnchorU));
			offsetY = -(int) (mIcon.getIntrinsicHeight() * mAnchorV);
		}
		mInfoWindow.open(this, mPosition, offsetX, offsetY);
	}

	public boolean isInfoWindowShown() {
		return mInfoWindow != null && mInfoWindow.isOpen();
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || mIcon == null)
			return;
		Projection pj = mapView.getProjection();
		pj.toPixels(mPosition, mPositionPixels);
		updateIconBounds();
		mIcon.setAlpha((int) (mAlpha * 255));
		drawAt(canvas, mIcon, mPositionPixels.x, mPositionPixels.y, false, mapView.getMapOrientation());
	}

	/** True when the event lies on the icon as drawn at the marker's position. */
	public boolean hitTest(MotionEvent event, MapView mapView) {
		if (mIcon == null)
			return false;
		Projection pj = mapView.getProjection();
		pj.toPixels(mPosition, mPositionPixels);
		Rect screenRect = pj.getIntrinsicScreenRect();
		int x = -mPositionPixels.x + screenRect.left + (int) event.getX();
		int y = -mPositionPixels.y + screenRect.top + (int) event.getY();
		return mIcon.getBounds().contains(x, y);
	}

	/** Puts the marker where the event is and redraws the map. */
	public void moveToEventPosition(MotionEvent event, MapView mapView) {
		Projection pj = mapView.getProjection();
		mPosition = (GeoPoint) pj.fromPixels((int) event.getX(), (int) event.getY(), null);
		mapView.invalidate();
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
		boolean touched = hitTest(event, mapView);
		if (!touched)
			return false;
		// With no click listener, this stub only opens the info window. osmbonuspack's default
		// click also pans the map to the marker.
		if (mOnMarkerClickListener != null)
			return mOnMarkerClickListener.onMarkerClick(this, mapView);
		showInfoWindow();
		return true;
	}

	@Override
	public boolean onLongPress(MotionEvent event, MapView mapView) {
		boolean touched = hitTest(event, mapView);
		if (touched && mDraggable) {
			mIsDragged = true;
			closeInfoWindow();
			if (mOnMarkerDragListener != null)
				mOnMarkerDragListener.onMarkerDragStart(this);
			moveToEventPosition(event, mapView);
		}
		return touched;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (mDraggable && mIsDragged) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mIsDragged = false;
				if (mOnMarkerDragListener != null)
					mOnMarkerDragListener.onMarkerDragEnd(this);
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				moveToEventPosition(event, mapView);
				if (mOnMarkerDragListener != null)
					mOnMarkerDragListener.onMarkerDrag(this);
				return true;
			}
		}
		return false;
	}
}
