/*
 * Draws one track as a map polyline whose width is scaled by a user preference, and opens the
 * track's info window when a tap lands near the line. The width is fixed in the constructor, so a
 * changed preference only shows on overlays built afterwards; TrackManager's applyLineWidth and
 * refreshTrackPath remove and rebuild the overlays for that. On a confirmed tap the touched point
 * and the track are passed to ResultCollector before the window opens at that point.
 */
package com.lanritix;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.ResultCollector;

import org.osmdroid.util.GeoPoint;

/**
 * A GPS track drawable.
 */
public class TrackOverlay extends org.osmdroid.bonuspack.overlays.Polyline
{
	public long trackId;
	private TrackManager trackManager;
	private SharedPreferences prefs;
	private float strokeScale, scaledStrokeWidth;

	private ResultCollector infoWindow;

	/**
	 * Crea un nuovo track come overlay
	 */
	public TrackOverlay(Context ctxt, long track_id)
	{

		super(ctxt);
		Context mContext = ctxt;
		prefs = mContext.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
		trackId = track_id;
                //First save in a variable the single track manager instance
        	trackManager = TrackManager.getInstance(mContext);
        	
		// The stored level is divided by 10, so a stored 15 gives a scale of 1.5 and a 10 px
		// stroke becomes 15 px.
		strokeScale = (prefs.getInt("userdata_lineswidth_correction",AppConstants.tenLevel)) / 10f;
		scaledStrokeWidth = mPaint.getStrokeWidth() * strokeScale;
		mPaint.setStrokeWidth(scaledStrokeWidth);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event, org.osmdroid.views.MapView mapView) {
		// Without an info window there is nothing to open, so the tap is reported as not handled.
		if (mInfoWindow == null) {
			return false;
		}

		final org.osmdroid.views.Projection projection = mapView.getProjection();

		// Track must be selected by touch
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final GeoPoint selPoint = (GeoPoint)projection.fromPixels(x, y, null);

		// The tolerance grows with the line: a 15 px stroke gives 15 + 6 = 21 px.
		final float radius = mPaint.getStrokeWidth() + 6;

		final boolean isTap = isCloseTo(selPoint, radius, mapView);
		if (isTap) {
			infoWindow = ResultCollector.getInstance(ApplicationContextProvider.getAppContext(),mapView);
			infoWindow.collectMarkerResults(selPoint, mapView, trackManager.getTrack(trackId));
			mInfoWindow.open(this, selPoint, 0, 0);
		}
		return isTap;
	}

}
