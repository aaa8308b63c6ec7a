// Stand-in for osmbonuspack's Polygon (org.osmdroid.bonuspack.overlays), which is not served by
// any registry. Written for this project from its callers, on osmdroid 4.3: only the members the
// project uses.
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

/**
 * A closed outline through geographic points, filled with one paint and stroked with another; a
 * tap inside it hits it.
 */
public class Polygon extends OverlayWithIW {
	protected Paint mFillPaint;
	protected Paint mOutlinePaint;
	private ArrayList<GeoPoint> mPoints;
	/** The corners in view coordinates as last drawn, for contains(). */
	private int[] mViewX = new int[0], mViewY = new int[0];

	public Polygon(ResourceProxy resourceProxy) {
		super(resourceProxy);
		mFillPaint = new Paint();
		mFillPaint.setColor(0x00000000);
		mFillPaint.setStyle(Paint.Style.FILL);
		mOutlinePaint = new Paint();
		mOutlinePaint.setColor(0xFF000000);
		mOutlinePaint.setStrokeWidth(10.0f);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setAntiAlias(true);
		mPoints = new ArrayList<GeoPoint>();
	}

	public void setFillColor(int fillColor) {
		mFillPaint.setColor(fillColor);
	}

	public void setStrokeColor(int color) {
		mOutlinePaint.setColor(color);
	}

	public void setStrokeWidth(float width) {
		mOutlinePaint.setStrokeWidth(width);
	}

	public void setPoints(List<GeoPoint> points) {
		mPoints = new ArrayList<GeoPoint>(points);
	}

	public List<GeoPoint> getPoints() {
		return new ArrayList<GeoPoint>(mPoints);
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || mPoints.size() < 2)
			return;
		Projection pj = mapView.getProjection();
		Path path = new Path();
		Point p = new Point();
		int n = mPoints.size();
		int[] viewX = new int[n], viewY = new int[n];
		// Touch events are in view coordinates: the map's pixels less the screen rect's corner.
		Rect screenRect = pj.getIntrinsicScreenRect();
		for (int i = 0; i < n; i++) {
			pj.toPixels(mPoints.get(i), p);
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
			viewX[i] = p.x - screenRect.left;
			viewY[i] = p.y - screenRect.top;
		}
		path.close();
		mViewX = viewX;
		mViewY = viewY;
		canvas.drawPath(path, mFillPaint);
		canvas.drawPath(path, mOutlinePaint);
	}

	/** True when the event lies inside the polygon as last drawn. */
	public boolean contains(MotionEvent event) {
		// Even-odd rule: count the edges that a ray to the right of the point crosses.
		float x = event.getX(), y = event.getY();
		// This stub only tests a point. osmbonuspack's Polygon also overrides onSingleTapConfirmed
		// to open its info window on a tap inside, and this stub has no such override.
		boolean inside = false;
		for (int i = 0, j = mViewX.length - 1; i < mViewX.length; j = i++) {
			if ((mViewY[i] > y) != (mViewY[j] > y)
					&& x < (float) (mViewX[j] - mViewX[i]) * (y - mViewY[i]) / (mViewY[j] - mViewY[i]) + mViewX[i])
				inside = !inside;
		}
		return inside;
	}
}
