// Stand-in for osmbonuspack's MapEventsOverlay (org.osmdroid.bonuspack.overlays), which is not
// served by any registry. Written for this project from its callers, on osmdroid 4.3.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Invisible overlay that hands single taps and long presses to its receiver as GeoPoints.
 */
public class MapEventsOverlay extends org.osmdroid.views.overlay.Overlay {
	private MapEventsReceiver mReceiver;

	public MapEventsOverlay(Context ctx, MapEventsReceiver receiver) {
		super(ctx);
		mReceiver = receiver;
	}

	@Override
	protected void draw(Canvas c, MapView osmv, boolean shadow) {
		// nothing to draw
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
		GeoPoint p = (GeoPoint) mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY(), null);
		return mReceiver.singleTapConfirmedHelper(p);
	}

	@Override
	public boolean onLongPress(MotionEvent e, MapView mapView) {
		GeoPoint p = (GeoPoint) mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY(), null);
		return mReceiver.longPressHelper(p);
	}
}
