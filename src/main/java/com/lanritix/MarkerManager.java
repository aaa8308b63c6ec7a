/*
 * Process-wide singleton that keeps GCMarker overlays on an osmdroid map in step with the marker
 * rows in TrackDatabase. Updates go to the database first and then to the overlay whose waypoint
 * carries the same database id. The instance is created only when a map is supplied; later callers
 * may pass null to reuse it. Passing a different map strips the marker overlays from the old one
 * and rebinds the manager.
 */
package com.lanritix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.BounceInterpolator;

import com.ixvimex.hyperview.HyperView;
import com.ixvimex.data.GCMarker;
import com.ixvimex.data.GCWaypoint;
import com.ixvimex.data.MarkerCursor;
import com.ixvimex.data.TrackDatabase;

import java.util.ArrayList;
import java.util.Date;

import org.osmdroid.util.GeoPoint;

public final class MarkerManager {
    /**
     * Shared instance; null until getInstance is called with a non-null map.
     */
    static MarkerManager instance;

    Context context;

    org.osmdroid.views.MapView mapView;
    TrackDatabase markerDatabase;

    /**
     * Row count from the last loadMarkers call, decremented by each deleteMarker.
     */
    int markerCount;

    private SharedPreferences prefs;

    private MarkerManager(Context _context, org.osmdroid.views.MapView _map) {
        context = _context;

        mapView = _map;

        markerDatabase = TrackDatabase.getInstance(context);

        prefs = context.getSharedPreferences("Markers", Context.MODE_PRIVATE);

    }

    /**
     * Creates the object and returns it. It is not added to the database yet.
     *
     * @param point GeoPoint representing the marker
     * @result returns a GCWaypoint obj representing the marker
     * */
    public static GCWaypoint createMarker(GeoPoint point) {
        GCWaypoint mark = new GCWaypoint(point);

        // Empty strings rather than null; loadMarkers skips rows whose name is empty.
        mark.name = "";
        mark.description = "";

        return mark;
    }

    public static MarkerManager getInstance(Context _context, org.osmdroid.views.MapView _map) {

        // A null map with no instance yet returns null, so callers that pass null depend on an
        // earlier call that supplied a map. Only the application context is stored, so the
        // singleton holds no activity.
        if (instance == null && _map != null) {
            instance = new MarkerManager(_context.getApplicationContext(), _map);
        } else if (instance != null && _map != null && _map != instance.mapView) {

            // Overlays are collected first and removed in a second loop, because removing from the
            // list while iterating it would typically throw ConcurrentModificationException.
            ArrayList<org.osmdroid.views.overlay.Overlay> overlayVector = new ArrayList<>();

            if (instance.mapView != null) {
                for (org.osmdroid.views.overlay.Overlay iter : instance.mapView.getOverlays()) {
                    if (iter instanceof GCMarker) {
                        overlayVector.add(iter);

                    }
                }

                for (org.osmdroid.views.overlay.Overlay iter : overlayVector) {
                    instance.mapView.getOverlays().remove(iter);

                }
            }

            // Marker overlays are not added to the new map here; setMapView does that through
            // loadMarkers.
            instance.mapView = _map;
        }

        return instance;
    }

    private GCMarker findOverlay(long id) {
        GCMarker result = null;

        for (org.osmdroid.views.overlay.Overlay anOverlays : mapView.getOverlays()) {

            // This is an exact class match, so subclasses of GCMarker are not found here, unlike
            // the instanceof test in getInstance. The method returns null when no overlay carries
            // the id.
            if (anOverlays.getClass() != GCMarker.class)
                continue;

            GCMarker curr = (GCMarker) anOverlays;

            if (id == curr.point.databaseId) {
                result = curr;
                break;
            }
        }

        return result;
    }

    static String generateMarkerName() {
        Date currentDate = new Date();

        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(currentDate);

        int year = cal.get(java.util.Calendar.YEAR) - 2000;
        int month = cal.get(java.util.Calendar.MONTH) + 1;
        int day = cal.get(java.util.Calendar.DATE);
        int hr = cal.get(java.util.Calendar.HOUR_OF_DAY);
        int min = cal.get(java.util.Calendar.MINUTE);
        int sec = cal.get(java.util.Calendar.SECOND);

        // Each part is zero-padded to two digits and the year is taken minus 2000. For example,
        // day 5, Calendar month 2 (stored as 03) and 14:07:09 give M_05_03_yy_140709.
        return String.format("M_%02d_%02d_%02d_%02d%02d%02d", day, month, year, hr, min, sec);
    }

    public void loadMarkers() {
        // Only rows with enttype 1 and a non-empty name are loaded, each joined to its marker row
        // by id.
        String selectQuery = "SELECT userdata.*,marker.* FROM userdata,marker WHERE userdata._id=marker.marker_id AND enttype = 1 AND name !='' ";
        Cursor cursor = markerDatabase.getReadableDatabase().rawQuery(selectQuery, null);

        MarkerCursor mc = new MarkerCursor(markerDatabase, cursor);

        // Taken from the cursor before the loop, so it counts the rows read, not overlays already
        // on the map.
        markerCount = mc.getCount();

        mc.moveToFirst();
        while (!mc.isAfterLast()) {

            GCWaypoint mark = mc.getMarker();

            GCMarker overlay = new GCMarker(mapView, mark);
            mapView.getOverlays().add(overlay);

            mc.moveToNext();
        }

        //close cursor
        mc.close();
    }

    public void deleteMarker(long idToDelete) {

        Log.i("MarkerManager", "You want to delete marker " + String.valueOf(idToDelete));
        markerDatabase.deleteMarker(idToDelete);

        //delete associated overlay
        GCMarker rem = findOverlay(idToDelete);
        rem.point.deletePhotoFiles();
        rem.point = null;

        mapView.getOverlays().remove(rem);
        markerCount--;
    }

    final void bounceMarker(GCMarker point) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread where the runnable redraws the map.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final BounceInterpolator interpolator = new BounceInterpolator();
        handler.post(new MarkerBounceRunnable(this, start, interpolator, point, handler));
    }

    public void updateMarker(GCWaypoint updMarker) {

        // The database is written even when no overlay is found, so the stored marker changes
        // either way.
        markerDatabase.updateMarker(updMarker);
        GCMarker marker = findOverlay(updMarker.databaseId);

        if (marker == null)
            Log.i("MarkerManager", "No Marker Overlay found for the corresponding marker id");
        else {

            marker.point = updMarker;
            //set the new position

            GeoPoint gp = new GeoPoint(updMarker.latitude, updMarker.longitude, updMarker.altitude);
            marker.setPosition(gp);

            marker.setTitle(marker.point.name);

            marker.setSnippet("At coordinates: " + gp.getLongitude() + " , " + gp.getLatitude());

            // Disabling the overlay hides a marker marked invisible without removing it from the
            // map.
            marker.setEnabled(marker.point.isVisible());

            //update icon
            marker.setIcon(GCMarker.getMarkerIcon(updMarker));

        } // if marker is not null

    }

    /**
     * Markers are reloaded only when the map actually changes, since loadMarkers appends overlays
     * without clearing existing ones.
     */
    public void setMapView(org.osmdroid.views.MapView _map) {
        if (_map != mapView) {
            mapView = _map;
            loadMarkers();
        }
    }

    public GCWaypoint getMarker(long selectedId) {

        MarkerCursor mc = markerDatabase.queryMarker(selectedId);

        mc.moveToFirst();

        GCWaypoint mark = null;
        // If no row has that id, the method returns null.
        if (!mc.isAfterLast()) {
            mark = mc.getMarker();
        }

        mc.close();

        return mark;
    }

    final void broadcastLimitExceeded() {
        Log.d("sender", "Broadcasting message");


        Intent intent = new Intent("Gec_Event_ProlimitsExceeded");

        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get the intent.
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    public void centerMapOnMarker(GCWaypoint marker){
        //If the marker is not visible on map -> set its visibility true
        if(!marker.isVisible()){
            marker.setVisible(true);
            updateMarker(marker);
        }

        GeoPoint markerCenter = new GeoPoint(marker.latitude,marker.longitude);

        //check if there are associated maps to center
        boolean isHyper =
                this.context.getSharedPreferences("com.ixvimex.mobileApp.prefs",Context.MODE_PRIVATE)
                        .getBoolean("hyper", false);

        // With the hyper preference set, mapView must be a HyperView. Each of its map views is
        // centered and redrawn, and then the main view is centered too.
        if (isHyper){
            ArrayList mapViews = ((HyperView) this.mapView).getMapViews();

            Log.d("HYPER","CENTER FOR HYPER");

            for (int i = 0; i < mapViews.size(); i++) {
                ((org.osmdroid.views.MapView) mapViews.get(i)).getController().setCenter(markerCenter);

                ((org.osmdroid.views.MapView) mapViews.get(i)).invalidate();

            }

            this.mapView.getController().setCenter(markerCenter);

        } else {
            ((org.osmdroid.views.MapController) this.mapView.getController()).setCenter(markerCenter);
        }

        this.mapView.invalidate();
    }


}
