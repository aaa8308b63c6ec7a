/*
 * Builds the list of items under a tapped map point in the shared results field.
 * collectPointResults asks MapnikInterface for map features near the point and puts a coordinate
 * entry first. collectMarkerResults does the same around a tapped record, then calls
 * collectOverlayResults, which hit-tests user-data, track, route, ActiveCaptain and tide overlays
 * on the MapView and inserts matches right after entry 0. One shared instance holds the
 * application context and the latest MapView passed in.
 */
package com.ixvimex.support;

import android.content.Context;
import android.util.Log;

import com.lanritix.TrackManager;
import com.lanritix.TrackOverlay;
import com.ixvimex.activecaptain.AcMarker;
import com.ixvimex.activecaptain.AcMode;
import com.ixvimex.data.GCMarker;
import com.ixvimex.data.RecordItem;
import com.ixvimex.data.RouteMarker;
import com.ixvimex.data.RouteSegment;
import com.ixvimex.data.Track2;
import com.ixvimex.tide.TideManager;
import com.ixvimex.tide.TideMarker;

import java.util.ArrayList;
import java.util.Collections;

import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * Singleton.
 * Collection of standard code for adding a set of results to a field.
 */

public final class ResultCollector {
	private Context context;
	private MapView mapView;
	
	/**
	 * Created on the first getInstance call with a non-null MapView, and null until then.
	 */
	public static ResultCollector instance;
	/**
	 * Replaced on every collect call; after collectPointResults or collectMarkerResults returns,
	 * entry 0 is the coordinate entry.
	 */
	public ArrayList results = null;
	
	private ResultCollector(final Context c, final MapView mv) {
		this.context = c;
		this.mapView = mv;
	} // constructor

	public static ResultCollector getInstance(final Context ctx, 
			final MapView mv) {
		// With no instance yet and a null MapView this returns null; a different non-null MapView
		// rebinds the existing instance instead of creating another.
		if (instance == null && mv != null) {
			instance = new ResultCollector(ctx.getApplicationContext(), 
					mv);
		} else if (instance != null && mv != null && mv != instance.mapView) {
			instance.mapView = mv;
		}
		return instance;
	}
	
	public final void collectPointResults(final GeoPoint p, final MapView mapView) {
		// The tolerance passed to queryMapAt doubles for each zoom step out from 20: zoom 20 gives
		// 8, zoom 16 gives 128 and zoom 13 gives 1024. At zoom 12 or below no map query runs.
		final int finalZoom = mapView.getZoomLevel();
		// Query tolerance grows as the map zooms out.
		final double zcf = 8 * Math.pow(2, 20-mapView.getZoomLevel());

		// Cleared first, so a previous tap's results never survive a call in which no query runs.
		results = null;
		if (MapnikInterface.get() != null) {
			if (finalZoom > 12) {
				results = MapnikInterface.get().queryMapAt(p, zcf);
			}
			if (results != null && results.size() > 0) {
				for (int i = 0; i < results.size(); i++) {
					// Bubble the first found descriptive result to the top.
					if (
							((MapResult)results.get(i)).hasDescription()
							)
					{
						// This is a swap, not a shift: [A, B(desc), C] becomes [B, A, C], and once
						// the coordinate entry is inserted, B ends up at index 1.
						Collections.swap(results, i, 0);
						break;
					}
				}
			}
		}

		// baz, latitude and longitude to five decimals, becomes the coordinate entry's name, and
		// bar, the short formatted pair, becomes its title.
		final String foo = Utility.shortformatCoordinateLongitude(p.getLongitude());
		final String bar = Utility.shortformatCoordinateLatitude(p.getLatitude()) + " " + foo;
		final String baz = String.format("%.5f", p.getLatitude()) + " " + String.format("%.5f", p.getLongitude());

		MapResult mr = new MapResult(baz, bar, "", p, 0);
		mr.kind = ResultType.LOCATION;
		mr.id = 0;
		// Covers a missing MapnikInterface, zoom 12 or below, and a query that returned null.
		if (results == null) {
			results = new ArrayList();
		}
		results.add(0, mr);
	} // collectPointResults
	
	/**
	 * No descriptive result is bubbled up here. The final order is the coordinate entry, the
	 * tapped record, overlay hits with the latest found first, then map query results.
	 */
	public final void collectMarkerResults(final GeoPoint p, final MapView mapView, final RecordItem mark) {
		final MapResult gcMarkerResult = new MapResult(mark.getName(), mark.getDescription(), "", p, 0);
		gcMarkerResult.kind = ResultType.USER_DATA;
		gcMarkerResult.id = mark.getId();

		final int finalZoom = mapView.getZoomLevel();
		final double zcf = 8 * Math.pow(2, 20-mapView.getZoomLevel());
		results = null;
		if (MapnikInterface.get() != null) {
			if (finalZoom > 12) {
				results = MapnikInterface.get().queryMapAt(p, zcf);
			}
			// Both branches put the tapped record at index 0, ahead of any map features.
			if (results != null) {
				if (results.size() > 0) {
					results.add(0, gcMarkerResult);
				} else {
					results.add(0, gcMarkerResult);
				}
			} else {
				results = new ArrayList();
				results.add(0, gcMarkerResult);
			}
		} else {
			results = new ArrayList();
			results.add(0, gcMarkerResult);
		}
		// This must run after the tapped record is at index 0, because collectOverlayResults
		// compares against results.get(0) to skip that same record and inserts its hits right
		// after it.
		collectOverlayResults(p, mapView);
		if (results != null) {
			Log.i("PIP", ((MapResult)results.get(0)).name);
		}

		final String foo = Utility.shortformatCoordinateLongitude(p.getLongitude());
		final String bar = Utility.shortformatCoordinateLatitude(p.getLatitude()) + " " + foo;
		final String baz = String.format("%.5f", p.getLatitude()) + " " + String.format("%.5f", p.getLongitude());
		final MapResult mr = new MapResult(baz, bar, "", p, 0);
		mr.kind = ResultType.LOCATION;
		mr.id = 0;
		// Inserted last, so it sits above the tapped record.
		results.add(0, mr);
	} // collectMarkerResults
	
	/**
	 * Precondition: results must hold at least one entry, since every hit is compared with
	 * results.get(0) and inserted at index 1.
	 */
	public final void collectOverlayResults(final GeoPoint geoPoint, 
			final MapView mapView) {
		// Group the overlays by type, keeping only one overlay per item id.

		final ArrayList gcMarkers = new ArrayList();
		final ArrayList routeSegments = new ArrayList();
		final ArrayList tracks = new ArrayList();
		final ArrayList routeIds = new ArrayList();
		final ArrayList gcIds = new ArrayList();
		final ArrayList trackIds = new ArrayList();
		final ArrayList acIds = new ArrayList();
		final ArrayList acMarkers = new ArrayList();
		final ArrayList tideIds = new ArrayList();
		final ArrayList tideMarkers = new ArrayList();
		// Only the first overlay per id, in MapView overlay order, is kept. Route markers and
		// route segments share routeIds, so a route is tested only through whichever of its
		// overlays comes first.
		for (Overlay o : mapView.getOverlays()) {
			if (o instanceof GCMarker) {
				Long id = ((GCMarker)o).point.databaseId;
				if (gcIds.lastIndexOf(id) < 0) {
					gcMarkers.add(o);
					gcIds.add(id);
				}
			} else if (o instanceof TrackOverlay) {
				Long id = ((TrackOverlay)o).trackId;
				if (trackIds.lastIndexOf(id) < 0) {
					tracks.add(o);
					trackIds.add(id);
				}
			} else if (o instanceof RouteSegment) {
				Long id = ((RouteSegment)o).route.route.id;
				if (routeIds.lastIndexOf(id) < 0) {
					routeSegments.add(o);
					routeIds.add(id);
				}
			} else if (o instanceof RouteMarker) {
				Long id = ((RouteMarker)o).route.route.id;
				if (routeIds.lastIndexOf(id) < 0) {
					routeSegments.add(o);
					routeIds.add(id);
				}
			} else if (o instanceof AcMarker) {
				Long id = ((AcMarker)o).poi.getFeatureId();
				if (acIds.lastIndexOf(id) < 0) {
					acMarkers.add(o);
					acIds.add(id);
				}
			} else if (o instanceof TideMarker) {
				Long id = ((TideMarker)o).tideInfo.stationInfo.id;
				if (tideIds.lastIndexOf(id) < 0) {
					tideMarkers.add(o);
					tideIds.add(id);
				}
			}
		}

		for (Overlay o : (ArrayList<Overlay>) gcMarkers) {
			if (((GCMarker)o).containsPoint(geoPoint, mapView)) {
				MapResult oo = new MapResult(((GCMarker)o).point.name,
						((GCMarker)o).point.description,
						"", geoPoint, 0);
				oo.kind = ResultType.USER_DATA;
				oo.id = ((GCMarker)o).point.databaseId;
				Log.i("GCRouteConnector", "Found one marker: " + 
						((GCMarker)o).point.databaseId);
				// Skips a marker equal in kind and id to entry 0, which in collectMarkerResults is
				// the tapped record itself.
				if (oo.kind == ((MapResult)results.get(0)).kind
						&& oo.id == ((MapResult)results.get(0)).id) {
					/*
					 * do nothing, already got it!
					 */
				} else {
					// Inserting at index 1 keeps entry 0 in place; each later hit pushes earlier
					// ones down, so hits end up in reverse order of discovery.
					results.add(1, oo);
				}
			}
		}
		
		for (Overlay o : (ArrayList<Overlay>) tracks) {
			// Hit tolerance is the drawn line width plus 10, so thicker tracks catch taps from
			// farther away.
			double buffer = ((TrackOverlay)o).getPaint().getStrokeWidth() + 10;
			if (((Polyline)o).isCloseTo(geoPoint, 
					buffer, mapView)) {
				Track2 hetrack = null;
				final long trackId = ((TrackOverlay)o).trackId;
				// A non-positive trackId selects TrackManager's currentTrack instead of a stored
				// track looked up by id.
				if (trackId > 0) {
					hetrack = 
							TrackManager.getInstance(context).getTrack(trackId);
				} else {
					hetrack = 
							TrackManager.getInstance(context).currentTrack; 
				}
				MapResult oo = new MapResult(hetrack.name,
						hetrack.description,
						"", geoPoint, 0);
				oo.kind = ResultType.USER_DATA;
				oo.id = hetrack.trackId;
				if (oo.kind == ((MapResult)results.get(0)).kind
						&& oo.id == ((MapResult)results.get(0)).id) {
					/*
					 * do nothing, already got it!
					 */
				} else {				
					results.add(1, oo);
				}
			}
		}
		
		for (Overlay o : (ArrayList<Overlay>) routeSegments) {
			if (o instanceof RouteMarker) {
				if (((RouteMarker)o).hitTest(geoPoint, mapView)) {
					MapResult oo = new MapResult(((RouteMarker)o).route.route.name,
							((RouteMarker)o).route.route.description, "", geoPoint, 0);
					oo.kind = ResultType.USER_DATA;
					oo.id = ((RouteMarker)o).route.route.id;
					if (oo.kind == ((MapResult)results.get(0)).kind
							&& oo.id == ((MapResult)results.get(0)).id) {
						/*
						 * do nothing, already got it!
						 */
					} else {
						results.add(1, oo);
					}
				}
			}
			if (o instanceof RouteSegment) {
				// Route lines get a wider tolerance than tracks: stroke width plus 50.
				final double buffer = ((RouteSegment)o).getPaint().getStrokeWidth() + 50.f;
				if (((Polyline)o).isCloseTo(geoPoint, 
						buffer, mapView)) {
					final MapResult oo = new MapResult(((RouteSegment)o).route.route.name,
							((RouteSegment)o).route.route.description, "", geoPoint, 0);
					oo.kind = ResultType.USER_DATA;
					oo.id = ((RouteSegment)o).route.route.id;
					if (oo.kind == ((MapResult)results.get(0)).kind
							&& oo.id == ((MapResult)results.get(0)).id) {
						/*
						 * do nothing, already got it!
						 */
					} else {
						results.add(1, oo);
					}
				}
			}
		}

		for (Overlay o : (ArrayList<Overlay>) acMarkers) {
			if (((AcMarker)o).isPointOnIcon(geoPoint, mapView)) {
				final MapResult oo = new MapResult(
								((AcMarker)o).poi.getName(), 
								((AcMarker)o).poi.getField(AcMode.DESCRIPTION), 
								"", 
								geoPoint, 0);
				oo.kind = ResultType.ACTIVE_CAPTAIN;
				oo.id = ((AcMarker)o).poi.getFeatureId();
				if (oo.kind == ((MapResult)results.get(0)).kind
						&& oo.id == ((MapResult)results.get(0)).id) {
					// do nothing, already got it!
				} else {				
					results.add(1, oo);
				}
			}
			
		}
		
		for (Overlay o : (ArrayList<Overlay>) tideMarkers) {
			if (((TideMarker)o).isHit(geoPoint, mapView)) {
				String stationName = ((TideMarker)o).tideInfo.stationInfo.name;
				// The tide entry's title is the described prediction for the station, not a stored
				// description.
				String eventText = TideManager.getInstance()
				      .describeEvent(((TideMarker)o).tideInfo.stationData.prediction);
				final MapResult oo = new MapResult(stationName, eventText, "", geoPoint, 0);
				oo.kind = ResultType.TIDE_STATION;
				oo.id = ((TideMarker)o).tideInfo.stationInfo.id;
				if (oo.kind == ((MapResult)results.get(0)).kind
						&& oo.id == ((MapResult)results.get(0)).id) {
					// do nothing.
				} else {
					results.add(1, oo);
				}
			}
		}
	}
} // ResultCollector
