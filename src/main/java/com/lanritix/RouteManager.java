package com.lanritix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.GCWaypoint;
import com.ixvimex.data.RouteCursor;
import com.ixvimex.data.RouteMarker;
import com.ixvimex.data.RouteSegment;
import com.ixvimex.data.Track;
import com.ixvimex.data.TrackDatabase;
import com.ixvimex.hyperview.HyperView;
import com.ixvimex.support.InAppPurchases;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

// singleton route manager
// central to manage routes
final public class RouteManager implements LocationListener {

	/**
	 * Number of saved routes. While unlicensed, addStop refuses to start a new route once this
	 * reaches 3, so it must be set by loadSavedRoutes and raised on each insert.
	 */
	int routeCount;
	public RoutePlanner session; // current route session
	Context context;
	Activity activity;
	org.osmdroid.views.MapView mapView;
	LinearLayout editPanel, navPanel; // the panel containing the menu in edit mode
	/**
	 * oneLevel means navigating and zeroLevel means editing. twoLevel is neither and is the value
	 * used on start and after either mode ends.
	 */
	int status; // one of the values twoLevel, oneLevel, zeroLevel
	private SharedPreferences prefs;
	/**
	 * Values put here reach storage only on commit(), which happens only in saveState and
	 * stopNavigationSession.
	 */
	SharedPreferences.Editor prefsEditor;
	TrackDatabase database;
	float defaultSpeed, defaultFuel;
	private LocationManager locationManager;
	private Location lastLocation;
	float lastSpeed=0;
	/**
	 * Colour code and line width given to routes read from a file: those of a new route.
	 */
	int routeColor=6;
	int routeWidth=1;

	/**
	 * Stays null until assigned, so both accessors below return null before then and callers must
	 * check.
	 */
	static RouteManager instance=null;

	// TODO: make this Context a global variable, instead  of seperate for every activity
	public static RouteManager getInstance() {	
		if (instance==null) {
			Log.i("RouteManager","Route Manager is called before creating it");
			return null;
		}
		return instance;
	}

	public static RouteManager getActiveInstance() {
		if (instance==null) {
			Log.i("RouteManager","Route Manager is called before creating it");
			return null;
		}
		return instance;
	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException. Speed and fuel fall
	 * back to 1 (TerraMap) or 3, and to 20, when nothing is stored.
	 */
	RouteManager(Context context, org.osmdroid.views.MapView mapView, LinearLayout menu, LinearLayout navpanel) {	
		this.context=context;
		this.activity=(Activity)context;
		this.mapView=mapView;
		status=AppConstants.twoLevel;
		routeCount=0;
		this.editPanel=menu;
		this.navPanel=navpanel;
		prefs=this.context.getSharedPreferences("RouteManagerPrefs", Context.MODE_PRIVATE);
		prefsEditor=prefs.edit();
		database=TrackDatabase.getInstance(this.context);
		if (AppConstants.appType.equals("TerraMap"))
			defaultSpeed=prefs.getFloat("routemanager_speed", 1);
		else
            defaultSpeed=prefs.getFloat("routemanager_speed", 3);
		defaultFuel=prefs.getFloat("routemanager_fuel", 20);
		locationManager=(LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);;
	}

	private boolean isNavigating() {
		return status==AppConstants.oneLevel;
	}

	public boolean isEditing() {
		return status==AppConstants.zeroLevel;
	}

	// rebuild the route state from the preferences and the database
	// after the activity was recreated
	public void restoreState(Context context, org.osmdroid.views.MapView mapView, LinearLayout edit, LinearLayout nav) {
		this.context=context;
		this.mapView=mapView;
		this.activity=(Activity)context;
		this.editPanel=edit;
		this.navPanel=nav;
		// With no saved values the manager stays idle: status twoLevel, route id -1, active stop
		// 0.
		int savedStatus=prefs.getInt("routemanager_status", AppConstants.twoLevel);
		long savedCurrentRoute=prefs.getLong("routemanager_currentroute_id", -1);
		int savedActiveStop=prefs.getInt("routemanager_activestop_index",0);
		// we restore the edit route flow if needed
		if (savedStatus==AppConstants.zeroLevel) {
			session=new RoutePlanner(this.context,this.mapView);
			session.route.id=savedCurrentRoute;
			// A string set keeps no order, so each entry carries its own index and the list is
			// sorted afterwards.
			Set<String> stopsets=prefs.getStringSet("routemanager_currentroutestops", null);
			if (stopsets!=null)
				for (String stopset : stopsets) {
					try {
						JSONObject job = new JSONObject(stopset);
						Long id=job.getLong("id");
						int index=job.getInt("index");
						double lat=job.getDouble("latitude");
						double lon=job.getDouble("longitude");
						double altitude=job.getDouble("altitude");
						// Each stop is rebuilt as an unnamed marker carrying its stored database
						// id, so a later save updates rather than inserts it.
						MarkerManager mm=MarkerManager.getInstance(context,null);
						GCWaypoint w=mm.createMarker(new GeoPoint(lat,lon,altitude));
						w.databaseId=id;
						w.name="";
						w.description="";
						RouteMarker m = new RouteMarker(this.mapView, w);
						m.assignRoute(session, index);
						session.stopMarkers.add(m);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			// order the restored stops by their index
			Collections.sort(session.stopMarkers,RouteMarker.indexComparator);
			// Runs after the sort, so it works on the final stop order.
			session.relinkConnectors();
			this.startEditMode();
			session.updateTotals();
		}
		// NOTE: the edit flow is on a higher level than the navigation flow
		// restore the navigation flow if needed
		else if (savedStatus==AppConstants.oneLevel&&savedCurrentRoute!=-1) {
			// findSession only sees RouteMarker overlays already on the map. If none belongs to
			// the saved route, navigation is not restored.
			RoutePlanner navSession=findSession(savedCurrentRoute);
			if (navSession!=null) {
				// route.activeStop is the active stop index, which startNavigationSession reads
				// back.
				navSession.route.activeStop=savedActiveStop;
				startNavigationSession(navSession);
			}
		}
	}

	public void loadSavedRoutes() {
		// running the query to retrieve all pairs of userdata - route
		TrackDatabase db = database;
		Cursor c = db.getReadableDatabase().rawQuery(
			"SELECT userdata.*,route.* FROM userdata,route WHERE userdata._id=route.route_id AND enttype = 3", null);
		RouteCursor rc = new RouteCursor(db, c);
		// loop through the returned cursor and create all these routes
		routeCount = rc.getCount();
		rc.moveToFirst();
		while (!rc.isAfterLast()) {
			Track fullRoute = rc.getRoute();
			// The planner is not kept in a field; findSession can reach it later only through its
			// RouteMarker overlays.
			RoutePlanner session = new RoutePlanner(context, mapView, fullRoute);
			session.rebuild();
			rc.moveToNext();
		}
		rc.close();
	}

	void unlinkStopFromRoute(long waypointId, long routeId) {
		// remove link from database
		database.removeBelonging(waypointId, routeId);
		// see if there are other routes this waypoint belongs to
		ArrayList<Long> brs=database.getBelongingToIds(waypointId);
		// delete the waypoint if it is not part of any route anymore
		if (brs.size()==0)
			database.deleteMarker(waypointId);
	}

	void ensureStopsLinked(long routeId) {
		// make sure all deleted route stops are removed from other structs
		// most often, this is not needed but there are times when this could be neccessary
		//  when the user choose to delete a route stop from the marker manager
		if (routeId==-1||routeId!=session.route.id)
			return;
		// load the route details
		Track route=loadRoute(routeId);
		// update the route status
		session.route.status=route.status;
		// Each stored stop id missing from the edited marker list is unlinked, and deleted if it
		// belongs to no other route.
		for (long stopid : route.trackPoints) {
			RouteMarker stopmarker=null;
			for (RouteMarker stop : session.stopMarkers)
				if (stop.waypoint.databaseId==stopid) {
					stopmarker=stop;
					break;
				}
			if (stopmarker==null) {
				this.unlinkStopFromRoute(stopid, session.route.id);
			}
		}

	}

	public Track loadRoute(long routeId) {
		// running the query to retrieve all pairs of userdata - route
		TrackDatabase db = database;
		Cursor c = db.getReadableDatabase().rawQuery(
				"SELECT userdata.*,route.* FROM userdata,route WHERE (userdata._id=? AND route.route_id=userdata._id)",
				new String[]{String.valueOf(routeId)});
		RouteCursor rc = new RouteCursor(db, c);
		Track route=null;
		rc.moveToFirst();
		// Only the first row is read. Returns null when no route has this id.
		while (!rc.isAfterLast()) {
			route = rc.getRoute();
			break;
		}
		rc.close();
		return route;

	}

	// locate route planner session based on its route db id
	public RoutePlanner findSession(long routeId) {
		RoutePlanner account=null;
		// search the route markers on the map for one belonging to the route
		for (org.osmdroid.views.overlay.Overlay g : mapView.getOverlays()) {
			// Exact class match, so subclasses of RouteMarker are not considered. The first match
			// wins, and null is returned when none is found.
			if (g.getClass()!=RouteMarker.class) continue;
			RouteMarker m=(RouteMarker)g;
			if (m.route.route.id==routeId) {
				account=m.route;
				break;
			}
		}
		return account;
	}

	public void setMapView(org.osmdroid.views.MapView mapView) {
		// Routes are reloaded only for a different map view instance; passing the current one does
		// nothing.
		if (mapView!=this.mapView) {
			this.mapView=mapView;
			this.loadSavedRoutes();
		}
	}

	public void addStop(GeoPoint pointWhereToAdd ) {
		// With 3 or more routes and no licence, only a broadcast is sent and no edit session
		// starts.
		if (!InAppPurchases.getInstance().isLicensed()&&routeCount>=3) {
			// grant Pro limit exceeded resources only when the route count has reached three
			Log.d("PROVERSION ADD MARKER", "PURCHASE THE PRO VERSION");
			Log.d("sender", "Broadcasting message");
			Intent intent = new Intent("Gec_Event_ProlimitsExceeded");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else {
			if (session!=null&&isNavigating())
				stopNavigationSession(session);
			status=AppConstants.zeroLevel;
			prefsEditor.putInt("routemanager_status", status);
			this.showEditPanel();
			this.broadcastEditingMode();
			// Always a fresh planner, so this begins a new route; later points go through
			// addWaypoint, which needs this session to exist.
			session=new RoutePlanner(context, this.mapView);
			session.listener = new RouteSummaryUpdater(this);//use the structure for the update;
			session.addStop(pointWhereToAdd);
			mapView.invalidate();
		}
	}
	
    public void addWaypoint(GeoPoint addWaypoint) {
		session.addStop(addWaypoint);
		mapView.invalidate();	
	}

	public void startNavigationSession(RoutePlanner route) {
		if (session!=null&&isNavigating())
			stopNavigationSession(session);
		Log.i("RouteManager","START NAVIGATION SESSION");
		status=AppConstants.oneLevel;
		prefsEditor.putInt("routemanager_status", status);
		route.mode=1; // navigation mode
		session=route;
		if (locationManager != null) {
			// Without fine location permission any pending updates are dropped and navigation runs
			// with no fixes. With it, updates come at most every 1000 ms and after 5 m of
			// movement.
			if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				locationManager.removeUpdates(this);
			} else {
				if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, this);
				}
			}
		}
		session.setSelectedIndex(Integer.valueOf(session.route.activeStop));
//		show the navigation panel
		navPanel.setVisibility(View.VISIBLE);
//		hide the times for TerraMap
		if(AppConstants.appType.equals("TerraMap")) {
			TextView tt = ((TextView) navPanel.findViewById(ResourceIds.textTotalTimeToTarget));
			tt.setVisibility(View.GONE);
			tt = ((TextView) navPanel.findViewById(ResourceIds.textTotalTimeToEnd));
			tt.setVisibility(View.GONE);
		}
		Button prev=(Button)navPanel.findViewById(ResourceIds.prev_routestop);
		Button target=(Button)navPanel.findViewById(ResourceIds.target_routestop);
		Button next=(Button)navPanel.findViewById(ResourceIds.next_routestop);
		// category is the 0-based active stop, while the buttons show 1-based numbers. For
		// example, category 2 shows prev 2, target 3 and next 4.
		int cats=Integer.valueOf(session.route.activeStop);
		prev.setBackgroundResource(DrawableIds.round_button);
		next.setBackgroundResource(DrawableIds.round_button);
		target.setText(String.format("%d",cats+1));
		prev.setText(String.format("%d",cats));
		next.setText(String.format("%d",cats+2));
		// On the first stop the previous button shows the pause image with no text; on the last
		// stop, the next button does.
		if (cats==0) {
			prev.setBackgroundResource(DrawableIds.pause);
			prev.setText("");
		}
		else if (cats==session.stopMarkers.size()-1) {
			next.setBackgroundResource(DrawableIds.pause);
			next.setText("");
		}
		prev.setOnClickListener(new PrevStopClickListener(this));
		next.setOnClickListener(new NextStopClickListener(this));
		session.listener=new NavigationPanelUpdater(this);
		session.updateDistance((GeoPoint) null);
	}

	// for easting navigation route, go to the first stop of the route
	public void centerOnFirstStop(long route_id) {
		GeoPoint firstStopPos=null;
		for (org.osmdroid.views.overlay.Overlay g : mapView.getOverlays()) {
			if (g.getClass()!=RouteMarker.class) continue;
			RouteMarker m=(RouteMarker)g;
			if (m.route.route.id==route_id) {
				if (m.index==1) {
					firstStopPos=m.updatePosition();
				}
			}
		}
		if (firstStopPos!=null) {
			boolean hyperMode=false;
			SharedPreferences mPrefs = context.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE); 
			hyperMode=mPrefs.getBoolean("hyper", false);
			if (hyperMode) {
				ArrayList<org.osmdroid.views.MapView> mviews=((HyperView)mapView).getMapViews();
				Log.d("HYPER","CENTER FOR HYPER");
				for (int i=0;i<mviews.size();i++) {
					mviews.get(i).getController().setCenter(firstStopPos);
					mviews.get(i).invalidate();
				}
				mapView.getController().setCenter(firstStopPos);
			} else
				((org.osmdroid.views.MapController)mapView.getController()).setCenter(firstStopPos);
			mapView.invalidate();
		} else {
			Log.i("RouteManager","NO POSITION OF THE FIRST STOP OF THE ROUTE WAS FOUND");
		}
	}

	// start a route edit session
	public void startEditSession(RoutePlanner rs) {
		if (session!=null&&isNavigating())
			stopNavigationSession(session);
		Log.i("RouteManager", "START EDIT SESSION");
		// make sure no callbacks are invoked when setting enabled status
		rs.route.setEnabled(false);
		database.updateRoute(rs.route);
		rs.route.setEnabled(true);
		// load the route and update the session
		session=rs;
		session.mode=0; // edit mode
		session.refresh();
		// move on with the edit
		this.startEditMode();
		session.updateTotals();
	}

	private void startEditMode() {
		status=AppConstants.zeroLevel;
		prefsEditor.putInt("routemanager_status", status);
		showEditPanel();
		broadcastEditingMode();
		session.listener = new EditSummaryUpdater(this);//use the structure for the update
	}

	private void showEditPanel() {
		editPanel.setVisibility(View.VISIBLE);
//		hide the time for TerraMap
		if(AppConstants.appType.equals("TerraMap")) {
			TextView tt = ((TextView) editPanel.findViewById(ResourceIds.textTotalTime));
			tt.setVisibility(View.GONE);
		}
		((Button)editPanel.findViewById(ResourceIds.stop_route_edit)).setOnClickListener(new EditPanelClickListener(this));
	}

	public void stopEditMode() {
		status=AppConstants.twoLevel;
		prefsEditor.putInt("routemanager_status", status);
		editPanel.setVisibility(View.GONE);
		// An empty route is dropped. Otherwise editing hands over straight to navigation. Status
		// is already twoLevel then, so startNavigationSession does not try to stop a navigation
		// first.
		if (session!=null && session.stopMarkers!=null) {
			if (session.stopMarkers.size()==0) {
				session.listener=null;
				session=null;
			} else {
				// now that we have stops in route session, go to navigation automatically
				startNavigationSession(session);
			}
		}
		Log.d("sender", "Broadcasting message");
		Intent intent = new Intent("Gec_Event_RouteEditingMode");
		// You can also include some extra data.
		intent.putExtra("Gec_Message_RouteEditingAction", "Gec_Message_StopRouteEditing");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private void broadcastEditingMode() {
		Log.d("sender", "Broadcasting message");
		Intent intent = new Intent("Gec_Event_RouteEditingMode");
		// You can also include some extra data.
		intent.putExtra("Gec_Message_RouteEditingAction", "Gec_Message_StartRouteEditing");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void stopNavigationSession(RoutePlanner session) {
		Log.i("RouteManager","STOP NAVIGATION SESSION");
		locationManager.removeUpdates(this);
		session.mode=2; // fixed mode
		status=AppConstants.twoLevel;
		// Committed here, unlike the other status changes, so a stopped navigation is not restored
		// after a restart.
		prefsEditor.putInt("routemanager_status", status).commit();
		navPanel.setVisibility(View.GONE);
		this.session.refresh();
	}

	public void removeRouteOverlays() {
		ArrayList<org.osmdroid.views.overlay.Overlay> overlays = new ArrayList<org.osmdroid.views.overlay.Overlay>();
		if (mapView != null) {
			for(org.osmdroid.views.overlay.Overlay g : mapView.getOverlays())
				if(g instanceof RouteMarker || g instanceof RouteSegment)
					overlays.add(g);

			// Removal happens in a second pass because changing a list while iterating it with
			// for-each throws ConcurrentModificationException.
			for (org.osmdroid.views.overlay.Overlay g : overlays)
				mapView.getOverlays().remove(g);
		}
	}

	/**
	 * Takes the connector lines of every route on the map off it; refreshRoutes draws them again.
	 */
	public void applyLineWidth() {
		for (RoutePlanner planner : plannersOnMap()) {
			for (RouteSegment line : planner.connectorLines)
				mapView.getOverlays().remove(line);
			planner.connectorLines.clear();
		}
	}

	/**
	 * Draws the connector lines of every route on the map again. New lines read the line width
	 * setting, and the active stop's line is highlighted again.
	 */
	public void refreshRoutes() {
		for (RoutePlanner planner : plannersOnMap()) {
			planner.relinkConnectors();
			planner.setSelectedIndex(planner.route.activeStop);
		}
	}

	// the planners whose stops are on the map, each once
	private ArrayList<RoutePlanner> plannersOnMap() {
		ArrayList<RoutePlanner> planners = new ArrayList<RoutePlanner>();
		for (org.osmdroid.views.overlay.Overlay g : mapView.getOverlays())
			if (g instanceof RouteMarker && !planners.contains(((RouteMarker) g).route))
				planners.add(((RouteMarker) g).route);
		return planners;
	}

	public void saveState() {
		// save the intermediate state into persistent storage
		prefsEditor.putInt("routemanager_status", status);
		if (session!=null)
			prefsEditor.putLong("routemanager_currentroute_id", session.route.id);
		else
			prefsEditor.remove("routemanager_currentroute_id");
		Set<String> markerstoragelist=new HashSet<String>();
		if (isEditing()&&session!=null) {
			for (int i=0;i<session.stopMarkers.size();i++) {
				RouteMarker m=session.stopMarkers.get(i);
				// Positions are passed 1-based (i+1), the same numbering that centerOnFirstStop
				// and the save step use.
				markerstoragelist.add(m.toJson(i+1).toString());
			}
			prefsEditor.putStringSet("routemanager_currentroutestops", markerstoragelist);
		} else 
			prefsEditor.remove("routemanager_currentroutestops");
		// The active stop is kept only while navigating; in other states the key is removed.
		if (isNavigating()) {
			prefsEditor.putInt("routemanager_activestop_index",session.route.activeStop);
		} else 
			prefsEditor.remove("routemanager_activestop_index");		
		prefsEditor.commit();		
	}

	// get the last known position
	public GeoPoint getCurrentPoint() {
		// Null until the first accepted fix; fixes are only taken while navigating.
		return (lastLocation!=null)?new GeoPoint(
				lastLocation.getLatitude(),
				lastLocation.getLongitude()):null;
	}

	@Override
	public void onLocationChanged(Location loc) {
		if (loc==null) 
			return;
		if (!isNavigating())
			return;
		// Fixes within 3 m of the last accepted one are ignored. lastLocation is not updated for
		// them, so slow drift adds up until it passes 3 m.
		if (lastLocation==null||
				lastLocation.distanceTo(loc)>3) { // if you have stopped moving the don't bother
			
			// decide if the path to target point is much different than the bearing at current point
			// and if yes, then reversal is found 

			// move to next stop only if distance to current destination falls under 100 meters
			// you know that you have reached the intermediate destination
			RouteMarker current=session.stopMarkers.get(session.route.activeStop);
			GeoPoint currpos=new GeoPoint(loc.getLatitude(),loc.getLongitude());
			GeoPoint currdest=new GeoPoint(current.updatePosition());
			// Absolute difference of two angles in degrees. For example, 350 and 10 give 340,
			// which falls in the over-270 range and resets the counter.
			float dirdesc=Math.abs((float)currpos.bearingTo(currdest)-loc.getBearing());
			if (dirdesc>360)
				dirdesc-=360;

			int currentStop = -1;
			// in dependence of current speed
			if (((long)((long)currpos.distanceTo(currdest)-(loc.getSpeed()*5)))<100)
				currentStop=Integer.valueOf(session.route.activeStop)+1;
            else if (AppConstants.appType.equals("TerraMap")) {
				// TerraMap does not move on by heading direction
			} else if (dirdesc<90||dirdesc>270) {
				session.counter=0;
			} else {
				// Only more than 20 consecutive accepted fixes outside the 90 to 270 window
				// advance the stop; any fix inside it resets the count.
				session.counter++;
				if (session.counter>20) {
					session.counter=0;
					currentStop=Integer.valueOf(session.route.activeStop)+1;
				}
			}

			if (currentStop!=-1) {
				// Advancing past the last stop ends navigation instead of selecting a stop.
				if (currentStop>=session.stopMarkers.size()) {
					stopNavigationSession(session);
				} else {
					session.route.activeStop=currentStop;
					session.setSelectedIndex(currentStop);
				}
			}
			lastLocation=loc;
			// Speeds of 1 m/s or less, or 1000 m/s or more, leave lastSpeed unchanged.
			if (lastLocation.getSpeed()>1&&lastLocation.getSpeed()<1000)
				lastSpeed=lastLocation.getSpeed();
			session.updateDistance(new GeoPoint(loc.getLatitude(),loc.getLongitude()));
			session.redraw();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
