/*
 * Sets the map's first center and zoom once layout has run. Saved preferences come first, then app
 * resource strings, then 0,0 at zoom 3. It then attaches the hyper listener to the secondary map
 * views, unregisters itself and refreshes the overlays.
 */
package com.lanritix;

import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixvimex.appconfig.AppConstants;

import org.osmdroid.util.GeoPoint;

final class InitialViewportListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MapFragment mapFragment;
    final FrameLayout layout;

    InitialViewportListener(MapFragment mapFragment, FrameLayout layout) {
        this.mapFragment = mapFragment;
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout() {
        // i and j are the center latitude and longitude in microdegrees (E6), and k is the zoom;
        // these starting values are the final fallback.
        int i = 0;
        int j = 0;
        int k = 3;
        try {
            // Values are found by resource name through getIdentifier and must be whole-number
            // strings in E6 units. For example, 45500000 gives 45.5 degrees.
            i = Integer.parseInt(mapFragment.getResources().getString(mapFragment.getResources().getIdentifier("app_center_lat", "string", mapFragment.getActivity().getPackageName())));
            j = Integer.parseInt(mapFragment.getResources().getString(mapFragment.getResources().getIdentifier("app_center_lon", "string", mapFragment.getActivity().getPackageName())));
            k = Integer.parseInt(mapFragment.getResources().getString(mapFragment.getResources().getIdentifier("app_zoom", "string", mapFragment.getActivity().getPackageName())));
        } catch (NumberFormatException e) {
            // fall back to the default viewport if any value is not a number
            i = 0;
            j = 0;
            k = 3;
        }
        Log.d("MapFragmentClass", "SETTING center and zoom: " + mapFragment.preferences.getInt("centerLat", i) + "  " + mapFragment.preferences.getInt("centerLon", j) + "  " + mapFragment.preferences.getInt("zoomLevel", k));
        // The centerLat, centerLon and zoomLevel keys are written by MapStateListener after
        // scrolls and zooms, so a saved viewport overrides the resource values.
        GeoPoint center = new GeoPoint(mapFragment.preferences.getInt("centerLat", i), mapFragment.preferences.getInt("centerLon", j));
        int k2 = mapFragment.preferences.getInt("zoomLevel", k);
        mapFragment.mapView.getController().setCenter(center);
        mapFragment.mapView.getController().setZoom(k2);
        mapFragment.mapView.getController().setCenter(center);
        if (mapFragment.hyperMode) {
            // The loop starts at 1, so entry 0 of mapViews gets no hyper listener.
            for (int l = 1; l < mapFragment.mapViews.size(); l++) {
                ((org.osmdroid.views.MapView) mapFragment.mapViews.get(l)).setMapListener(mapFragment.hyperMapListener);
            }
        }
        Log.d("MapFragmentClass", "Center and zoom after setting: " + mapFragment.mapView.getMapCenter().getLatitudeE6() + "  " + mapFragment.mapView.getMapCenter().getLongitudeE6() + "  " + mapFragment.mapView.getZoomLevel());
        // onGlobalLayout runs on every layout pass; removing the listener keeps later passes from
        // resetting a map the user has moved.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mapFragment.updateActiveCaptainOverlay();
        // The tide overlay is refreshed only when tidesFlag is exactly the string "True".
        if (AppConstants.tidesFlag.equals("True")) {
        	mapFragment.updateTideOverlay();
        }
    }

}
