package com.ixvimex.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Arrays;

import org.osmdroid.util.BoundingBoxE6;

import com.ixvimex.hyperview.RotatedMapProjection;

public final class TrackOverlay extends org.osmdroid.bonuspack.overlays.Polyline
{
	Paint paint = new Paint();

	public TrackOverlay(Context context)
	{
		super(context);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(6.0f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// Dashes are 20 px on and 20 px off, with a phase of 2.5.
		paint.setPathEffect(new DashPathEffect(new float[] { 20, 20 }, 2.5f));
	}

	@Override
	protected void draw(Canvas canvas, org.osmdroid.views.MapView mapView, boolean shadow)
	{
		// Nothing is drawn in the shadow pass.
		if (shadow)
			return;

		final int size = mProjectedPoints.size();
		// A line needs two points, so fewer draws nothing.
		if (size < 2)
			return;

		final org.osmdroid.views.Projection pj = mapView.getProjection();
		precomputePoints(pj);
		Point screenPt0 = null; // points on screen
		Point screenPt1 = null;

		/* Calculate visible area in screen coordinates */
		BoundingBoxE6 boundingBox = pj.getBoundingBox();
		Point leftTop = pj.toProjectedPixels(boundingBox.getLatNorthE6(), boundingBox.getLonWestE6(), null);
		Point rightBottom = pj.toProjectedPixels(boundingBox.getLatSouthE6(), boundingBox.getLonEastE6(), null);
		Rect boundary = new Rect(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
		if (mapView.getMapOrientation() != 0)
			org.osmdroid.util.GeometryMath.getBoundingBoxForRotatatedRectangle(boundary, mapView.getMapOrientation(), boundary);

		int lineIndex = 0;
		// draw from end to start, so that latest pieces (most recent) are drawn "over" the older ones:
		Point previousPt = (Point) mProjectedPoints.get(size - 1);
		// The running bounds start at the newest point, so each segment's box covers both of its
		// ends before projection.
		this.mLineBounds.set(previousPt.x, previousPt.y, previousPt.x, previousPt.y);
		for (int i = size - 2; i >= 0; i--)
		{
			// compute line bounds before projection:
			screenPt1 = (Point) mProjectedPoints.get(i);
			this.mLineBounds.union(screenPt1.x, screenPt1.y);
			// A segment whose box misses the visible area is skipped. Clearing screenPt0 makes the
			// next visible segment reproject its start.
			if (!Rect.intersects(boundary, this.mLineBounds))
			{
				// skip this line, out of the screen
				screenPt0 = null;
				previousPt = screenPt1;
				continue;
			}
			if (screenPt0 == null)
				screenPt0 = pj.toPixelsFromProjected(previousPt, mTempPoint0);
			// When next is within one pixel of screenPt0 (|dx| + |dy| <= 1) it is dropped and
			// screenPt0 stays, so short steps add up until they show.
			final Point next = pj.toPixelsFromProjected(screenPt1, mTempPoint1);
			// skip this point, too close to previous point:
			if (Math.abs(next.x - screenPt0.x) + Math.abs(next.y - screenPt0.y) <= 1)
				continue;
			// Every segment writes its start and then its end, so lineIndex stays a multiple of
			// four, as drawLines expects.
			mLineBuffer[lineIndex++] = screenPt0.x;
			mLineBuffer[lineIndex++] = screenPt0.y;
			if (pj instanceof RotatedMapProjection)
			{
				final float[] wrappedPoints = ((RotatedMapProjection) pj).computeWrappedPath(screenPt0, previousPt, next, screenPt1);
				if (wrappedPoints != null)
				{
					// Each wrapped pair is written twice, as the end of one line and the start of
					// the next, so L wrapped floats take 2L slots plus 2 for the end point. For
					// example, 6 floats need 14.
					if (lineIndex + wrappedPoints.length * 2 + 2 + i * 4 > mLineBuffer.length)
					{
						// Have to reallocate, keeping room for the i segments still to come
						mLineBuffer = Arrays.copyOf(mLineBuffer, lineIndex + wrappedPoints.length * 2 + 2 + i * 4);
					}
					for (int j = 0; j < wrappedPoints.length; j += 2)
					{
						mLineBuffer[lineIndex++] = wrappedPoints[j];
						mLineBuffer[lineIndex++] = wrappedPoints[j + 1];
						mLineBuffer[lineIndex++] = wrappedPoints[j];
						mLineBuffer[lineIndex++] = wrappedPoints[j + 1];
					}
				}
			}
			mLineBuffer[lineIndex++] = next.x;
			mLineBuffer[lineIndex++] = next.y;

			// The next segment starts where this one ended on screen, and its bounds restart at
			// the unprojected point.
			screenPt0.x = next.x;
			screenPt0.y = next.y;
			this.mLineBounds.set(screenPt1.x, screenPt1.y, screenPt1.x, screenPt1.y);
			previousPt = screenPt1;
		}
		canvas.isHardwareAccelerated();
		// The same buffer is drawn twice, first with mPaint and then with the white dashed paint on
		// top. The count is in floats, not lines.
		canvas.drawLines(mLineBuffer, 0, lineIndex, mPaint);
		canvas.drawLines(mLineBuffer, 0, lineIndex, paint);
	}
}
