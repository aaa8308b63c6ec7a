/*
 * Plots one marina record as an osmdroid marker and builds the popup shown when it is tapped. The
 * constructor sets position, title, snippet and an icon found by name among the app's drawables,
 * and reads screen density once for all instances. Markers on the same map view share one
 * MarkerInfoWindow, which is rebuilt when a marker is made for a different view. A confirmed tap
 * on the icon fills the shared ResultCollector with the marina, nearby map features and the tapped
 * position, then opens that window.
 */
package com.ixvimex.activecaptain;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lanritix.ApplicationContextProvider;
import com.lanritix.LayoutIds;
import com.ixvimex.support.ResultType;
import com.ixvimex.support.MapResult;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.ResultCollector;
import com.ixvimex.support.Utility;

import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;

/** Marker plot controller class for Active Captain marinas 
 * @see PointOfInterest */
public class AcMarker extends org.osmdroid.bonuspack.overlays.Marker {
	/**
	 * Zero means not yet measured; the private constructor reads it from the default display on
	 * first use.
	 */
	static float density = 0;
	static Context appContext = ApplicationContextProvider.getAppContext();
	public PointOfInterest poi; 
	private ResultCollector queryResult;

	static MarkerInfoWindow quickInfo = null;
	static org.osmdroid.views.MapView lastMapView = null;

	/**
	 * 
	 * @param mapView - MapView where this marker is to be plotted
	 */
	private AcMarker(org.osmdroid.views.MapView mapView) {
		super(mapView);
		if (density == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager mWindowManager = (WindowManager) ApplicationContextProvider
					.getAppContext().getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.getDefaultDisplay().getMetrics(metrics);
			density = metrics.density;
			Log.i("ACMarker Init", "Set density");
		}
	}

	/**
	 * 
	 * @param mapView - MapView where this marker is to be plotted
	 * @param poi - PointOfInterest with marina database record
	 */
		public AcMarker(org.osmdroid.views.MapView mapView, PointOfInterest poi) {
		this(mapView);
		this.poi =poi;

		GeoPoint point = new GeoPoint(poi.getLatitude(), poi.getLongitude());
		setPosition(point);
		setTitle(this.poi.getName());

		setSnippet("At coordinates: "
				+ point.getLongitude() + " , "
				+ point.getLatitude());	
		setAnchor(0.4F, (float) .9); // anchor near the bottom of the icon
		
		Drawable icon = loadIcon(poi);
		if (icon != null)
			setIcon(icon);
		
		// A marker for a different map view drops the shared window, so a new one is built for
		// that view.
		if (lastMapView != mapView) {
			lastMapView = null;
			quickInfo = null;
			lastMapView = mapView;
		}
		if (quickInfo == null) {
			quickInfo = new MarkerInfoWindow(LayoutIds.quick_info_acmarker, mapView);
		}
		setInfoWindow(quickInfo);
		updateIconBounds();
	}

	public static Drawable loadIcon(PointOfInterest poi) {
		String s = poi.getIconName().toLowerCase(Locale.US);
		// Strips the extension, so an icon name such as "buoy.png" becomes the resource name
		// "buoy".
		s = s.substring(0, s.indexOf("."));
		if (density>10.0) {
			s=s+"_2x";
		}

		// getIdentifier returns 0 when no drawable has that name; the method then returns null and
		// the constructor skips setIcon.
		int id = appContext.getResources().getIdentifier(s, "drawable",
				appContext.getPackageName());
		Drawable newIcon = null;
		if (id > 0) {
			newIcon = appContext.getResources().getDrawable(id);
		} else {
			Log.i("ACMarker Init", String.format("Cannot fide symbol for: %s",
					s));
		}
		return newIcon;
	}

	
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event, org.osmdroid.views.MapView mapView) {		
		boolean i = hitTest(event, mapView);
		org.osmdroid.views.Projection pj = mapView.getProjection();
		GeoPoint point = (GeoPoint) pj.fromPixels((int) event.getX(), (int) event.getY(),
				null);
		// Results are rebuilt only for a hit on a marker whose popup is closed; the hit result is
		// returned either way.
		if (i && !isInfoWindowShown()) {
			queryResult = ResultCollector.getInstance(
					ApplicationContextProvider.getAppContext(), mapView);
			ResultCollector collector = queryResult;
			PointOfInterest poi = this.poi;
			MapResult item = new MapResult(poi.getName(),
							poi.getField(AcMode.DESCRIPTION), "", point, 0.0);
					item.kind = ResultType.ACTIVE_CAPTAIN;
					item.id = poi.getFeatureId();
			// The radius is 8 at zoom 20 and doubles with each level out, so zoom 15 gives 8 * 2^5
			// = 256.
			int zoomLevel = mapView.getZoomLevel();
			// search radius grows as the map zooms out
			double radius = 8.0 * Math.pow(2.0, 20 - mapView.getZoomLevel());
			collector.results = null;
			// Map features are queried only above zoom 12; whenever the interface exists, the
			// marina item goes in at index 0.
			if (MapnikInterface.get() != null) {
				if (zoomLevel > 12) {
					collector.results = MapnikInterface.get().queryMapAt(point, radius);
				}
				if (collector.results != null) {
					if (collector.results.size() > 0) {
						collector.results.add(0, item);
					} else {
						collector.results.add(0, item);
					}
				} else {
					collector.results = new ArrayList<>();
					collector.results.add(0, item);
				}
			}
			collector.collectOverlayResults(point, mapView);
			if (collector.results != null) {
				Log.i("PIP", ((MapResult) collector.results.get(0)).title);
			}
			String lon = Utility.shortformatCoordinateLongitude(point.getLongitude());
			String shortCoords = Utility.shortformatCoordinateLatitude(point.getLatitude()) + " " + lon;
			String decimalCoords = String.format("%.5f", Double.valueOf(point.getLatitude())) + " "
					+ String.format("%.5f", Double.valueOf(point.getLongitude()));
			MapResult position = new MapResult(decimalCoords, shortCoords, "", point, 0.0);
			position.kind = ResultType.LOCATION;
			position.id = 0L;
			// Inserted at index 0 last, so the tapped position comes before everything collected
			// so far.
			collector.results.add(0, position);
			showInfoWindow();
		}
		return i;
	}
	
	/**
	 * Projects the point and the marker position to pixels and turns the point into an offset from
	 * the marker position, shifted by the screen rectangle's origin, then tests that offset
	 * against the icon bounds.
	 */
	public final boolean isPointOnIcon(GeoPoint point, org.osmdroid.views.MapView mapView) {
		Point screenCoords = new Point();		
		org.osmdroid.views.Projection pj = mapView.getProjection();
		pj.toPixels(point, screenCoords);
		pj.toPixels(mPosition, mPositionPixels);
		Rect rect = pj.getIntrinsicScreenRect();
        int txb=-mPositionPixels.x+rect.left + screenCoords.x;
        int tyb=-mPositionPixels.y+rect.top + screenCoords.y;
		return (mIcon.getBounds().contains(txb,tyb));				
	}

}
