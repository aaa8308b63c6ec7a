// Stand-in for osmbonuspack's Polygon (org.osmdroid.bonuspack.overlays), which is not served by
// any registry. Written for this project from its callers, on osmdroid 4.3: only the members the
// project uses.
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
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
	/** The outline on screen as last drawn, for contains(). */
	private Path mPath;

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
		mPath = new Path();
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
		for (int i = 0; i < mPoints.size(); i++) {
			pj.toPixels(mPoints.get(i), p);
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		path.close();
		// Kept in view coordinates (the canvas is offset by the screen rect), as touch events are.
		Path viewPath = new Path(path);
		viewPath.offset(-pj.getIntrinsicScreenRect().left, -pj.getIntrinsicScreenRect().top);
		mPath = viewPath;
		canvas.drawPath(path, mFillPaint);
		canvas.drawPath(path, mOutlinePaint);
	}

	/** True when the event lies inside the polygon as last drawn. */
	public boolean contains(MotionEvent event) {
		if (mPath.isEmpty())
			return false;
		RectF bounds = new RectF();
		mPath.computeBounds(bounds, true);
		Region region = new Region();
		region.setPath(mPath, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
		return region.contains((int) event.getX(), (int) event.getY());
	}
}
