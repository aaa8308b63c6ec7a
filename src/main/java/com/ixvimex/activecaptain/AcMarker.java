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
import com.ixvimex.support.ItemType;
import com.ixvimex.support.MapResult;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.ResultCollector;
import com.ixvimex.support.Utility;

import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;

/** Marker plot controller class for Active Captain marinas 
 * @see PointOfInterest */
public class AcMarker extends org.osmdroid.bonuspack.a.e {
	/**
	 * Zero means not yet read. The first marker constructed fills it from the default display, and
	 * all instances share it.
	 */
	static float density = 0;
	static Context appContext = ApplicationContextProvider.getAppContext();
	public PointOfInterest poi; 
	private ResultCollector queryResult;

	static MarkerInfoWindow quickInfo = null;
	static org.osmdroid.e.e lastMapView = null;

	/**
	 * 
	 * @param mapView - MapView where this marker is to be plotted
	 */
	private AcMarker(org.osmdroid.e.e mapView) {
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
		public AcMarker(org.osmdroid.e.e mapView, PointOfInterest poi) {
		this(mapView);
		this.poi =poi;

		GeoPoint point = new GeoPoint(poi.getLatitude(), poi.getLongitude());
		a(point);
		a(this.poi.getName());

		b("At coordinates: "
				+ point.d() + " , "
				+ point.c());	
		a(0.4F, (float) .9); // anchor near the bottom of the icon
		
		Drawable icon = loadIcon(poi);
		if (icon != null)
			a(icon);
		
		// All markers on the same map view share one info window. A different map view gets a new
		// window.
		if (lastMapView != mapView) {
			lastMapView = null;
			quickInfo = null;
			lastMapView = mapView;
		}
		if (quickInfo == null) {
			quickInfo = new MarkerInfoWindow(LayoutIds.quick_info_acmarker, mapView);
		}
		a(quickInfo);
		g();
	}

	/**
	 * The icon name is lowercased and cut at the first ".", so "Marina.PNG" becomes "marina", or
	 * "marina_2x" when density is above 10. Before any marker is built, density is 0 and no suffix
	 * is added. Returns null when no drawable has that name.
	 */
	public static Drawable loadIcon(PointOfInterest poi) {
		String s = poi.getIconName().toLowerCase(Locale.US);
		s = s.substring(0, s.indexOf("."));
		if (density>10.0) {
			s=s+"_2x";
		}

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
	public final boolean a(MotionEvent event, org.osmdroid.e.e mapView) {		
		boolean i = e(event, mapView);
		org.osmdroid.e.j pj = mapView.getProjection_2();
		// This is the touch position as a GeoPoint. It is computed before the check and used for
		// both result items.
		GeoPoint point = (GeoPoint) pj.a((int) event.getX(), (int) event.getY(),
				null);
		if (i && !j()) {
			queryResult = ResultCollector.getInstance(
					ApplicationContextProvider.getAppContext(), mapView);
			ResultCollector collector = queryResult;
			PointOfInterest poi = this.poi;
			MapResult item = new MapResult(poi.getName(),
							poi.describeAttribute(AcMode.SUMMARY), "", point, 0.0);
					item.kind = ItemType.MARKER;
					item.id = poi.getFeatureId();
			int zoomLevel = mapView.getZoomLevel();
			// search radius grows as the map zooms out
			double radius = 8.0 * Math.pow(2.0, 20 - mapView.getZoomLevel());
			collector.results = null;
			if (MapnikInterface.get() != null) {
				// At zoom 12 or below, map features are not queried.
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
			collector.showResults(point, mapView);
			if (collector.results != null) {
				Log.i("PIP", ((MapResult) collector.results.get(0)).title);
			}
			String lon = Utility.shortformatCoordinateLongitude(point.d());
			String shortCoords = Utility.shortformatCoordinateLatitude(point.c()) + " " + lon;
			String decimalCoords = String.format("%.5f", Double.valueOf(point.c())) + " "
					+ String.format("%.5f", Double.valueOf(point.d()));
			MapResult position = new MapResult(decimalCoords, shortCoords, "", point, 0.0);
			position.kind = ItemType.POSITION;
			position.id = 0L;
			// This entry is inserted at index 0 after showResults, so it comes ahead of the marker
			// item.
			collector.results.add(0, position);
			h();
		}
		return i;
	}
	
	/**
	 * Projects the point to screen pixels, shifts it by the projection rect and E, and tests it
	 * against l's bounds.
	 */
	public final boolean isPointOnIcon(GeoPoint point, org.osmdroid.e.e mapView) {
		Point screenCoords = new Point();		
		org.osmdroid.e.j pj = mapView.getProjection_2();
		pj.a(point, screenCoords);
		pj.a(m_2, E);
		Rect rect = pj.g;
        int txb=-E.x+rect.left + screenCoords.x;
        int tyb=-E.y+rect.top + screenCoords.y;
		return (l.getBounds().contains(txb,tyb));				
	}

}
