// Stand-in for osmbonuspack's Polyline (org.osmdroid.bonuspack.overlays), which is not served by
// any registry. Written for this project from its callers, on osmdroid 4.3: only the members the
// project uses. The line-drawing buffers (mProjectedPoints, mLineBuffer, mLineBounds,
// mTempPoint0/1) and precomputePoints are the project's own drawing code, which its subclasses'
// draw methods use.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

/**
 * A line through geographic points, drawn with one paint; a tap near the line opens its info
 * window.
 */
public class Polyline extends OverlayWithIW {
	protected Paint mPaint;
	private ArrayList<GeoPoint> mOriginalPoints;
	/**
	 * One entry per point; they hold the points in projected pixels (Projection.toProjectedPixels)
	 * after precomputePoints.
	 */
	protected List<Point> mProjectedPoints;
	private boolean mPrecomputed;
	/** Start x, y and end x, y of each line segment for Canvas.drawLines. */
	protected float[] mLineBuffer;
	/** Running bounds of the projected points of the segment being built. */
	protected Rect mLineBounds;
	protected Point mTempPoint0, mTempPoint1;

	public Polyline(Context ctx) {
		super(ctx);
		mPaint = new Paint();
		mPaint.setColor(0xFF000000);
		mPaint.setStrokeWidth(10.0f);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mOriginalPoints = new ArrayList<GeoPoint>();
		mProjectedPoints = new ArrayList<Point>();
		mLineBuffer = new float[0];
		mLineBounds = new Rect();
		mTempPoint0 = new Point();
		mTempPoint1 = new Point();
	}

	public void setColor(int color) {
		mPaint.setColor(color);
	}

	public int getColor() {
		return mPaint.getColor();
	}

	public Paint getPaint() {
		return mPaint;
	}

	public void setInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	/** A copy of the points. */
	public List<GeoPoint> getPoints() {
		return new ArrayList<GeoPoint>(mOriginalPoints);
	}

	public void setPoints(List<GeoPoint> points) {
		ArrayList<GeoPoint> copy = new ArrayList<GeoPoint>(points.size());
		for (GeoPoint p : points)
			copy.add(p);
		mOriginalPoints = copy;
		ArrayList<Point> projected = new ArrayList<Point>(copy.size());
		for (int i = 0; i < copy.size(); i++)
			projected.add(new Point());
		mProjectedPoints = projected;
		mPrecomputed = false;
	}

	public void addPoint(GeoPoint p) {
		mOriginalPoints.add(p);
		mProjectedPoints.add(new Point());
		mPrecomputed = false;
	}

	/**
	 * Projects the points to projected pixels once after they change, and makes the line buffer
	 * big enough for one segment per pair of points.
	 */
	protected void precomputePoints(Projection pj) {
		if (mPrecomputed)
			return;
		int size = mOriginalPoints.size();
		for (int i = 0; i < size; i++) {
			GeoPoint p = mOriginalPoints.get(i);
			pj.toProjectedPixels(p.getLatitudeE6(), p.getLongitudeE6(), mProjectedPoints.get(i));
		}
		if (mLineBuffer.length < size * 4)
			mLineBuffer = new float[size * 4];
		mPrecomputed = true;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow)
			return;
		int size = mOriginalPoints.size();
		if (size < 2)
			return;
		Projection pj = mapView.getProjection();
		precomputePoints(pj);
		int count = 0;
		Point start = pj.toPixelsFromProjected(mProjectedPoints.get(0), mTempPoint0);
		for (int i = 1; i < size; i++) {
			Point end = pj.toPixelsFromProjected(mProjectedPoints.get(i), mTempPoint1);
			mLineBuffer[count++] = start.x;
			mLineBuffer[count++] = start.y;
			mLineBuffer[count++] = end.x;
			mLineBuffer[count++] = end.y;
			start.set(end.x, end.y);
		}
		canvas.drawLines(mLineBuffer, 0, count, mPaint);
	}

	/** True when point lies within tolerance pixels of one of the line's segments on screen. */
	public boolean isCloseTo(GeoPoint point, double tolerance, MapView mapView) {
		Projection pj = mapView.getProjection();
		Point p = pj.toPixels(point, null);
		Point a = null;
		for (GeoPoint gp : mOriginalPoints) {
			Point b = pj.toPixels(gp, null);
			if (a != null && distanceToSegment(p, a, b) <= tolerance)
				return true;
			a = b;
		}
		return false;
	}

	private static double distanceToSegment(Point p, Point a, Point b) {
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double lengthSquared = dx * dx + dy * dy;
		double t = 0.0;
		if (lengthSquared > 0.0) {
			t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared;
			t = Math.max(0.0, Math.min(1.0, t));
		}
		double nx = a.x + t * dx - p.x;
		double ny = a.y + t * dy - p.y;
		return Math.sqrt(nx * nx + ny * ny);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
		GeoPoint tap = (GeoPoint) mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY(), null);
		boolean touched = isCloseTo(tap, mPaint.getStrokeWidth(), mapView);
		if (touched && mInfoWindow != null)
			mInfoWindow.open(this, tap, 0, 0);
		return touched;
	}
}
