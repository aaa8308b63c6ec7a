/*
 * Handles the map's centre button. After a permission check, each tap moves gpsMode one step, sets
 * the button image, location overlay and rotation sensors to match, and saves the mode under
 * gpsStatus.
 */
package com.lanritix;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.ixvimex.support.MapnikInterface;

import java.util.ArrayList;

/**
 * Cycles gpsMode 0 → 1 → 2 → 1. Mode 0 is left only when checkGpsEnabled returns true.
 */
final class CenterClickListener implements View.OnClickListener {
	final MapFragment fragment;
	CenterClickListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
    public final void onClick(View v) {
    	// A MapnikInterface.size below 1024 finishes the activity; the rest of the method still
    	// runs.
    	if(MapnikInterface.size<1024) { fragment.getActivity().finish(); }
    	// Without fine location permission only the request is made; gpsMode is neither changed
    	// nor saved.
    	if (android.support.v4.content.ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
    		fragment.requestLocationPermission();
		} else {
    		if (fragment.gpsMode == 0) {
    			// With GPS off the mode stays 0, but it is still saved and the hyper view may
    			// still rebuild below.
    			if (fragment.checkGpsEnabled()) {
    				// Disabling first and then enabling restarts location updates before follow
    				// mode is switched on.
    				fragment.locationOverlay.disableMyLocation();
	            	fragment.locationOverlay.enableMyLocation();
	            	fragment.locationOverlay.enableFollowLocation();
	            	fragment.centerButton.setImageResource(DrawableIds.gps_freccia);
	            	fragment.centerButton.setBackgroundResource(DrawableIds.round_button_pressed);
	            	fragment.gpsMode = 1;
	            	// The three GPS info views are shown together, based on the visibility of
	            	// gpsInfoText alone.
	            	if (fragment.gpsInfoText.getVisibility() != View.VISIBLE) {
	            		fragment.gpsInfoText.setVisibility(View.VISIBLE);
	            		fragment.gpsInfoLayout.setVisibility(View.VISIBLE);
	            		fragment.gpsIconView.setVisibility(View.VISIBLE);
	            	}
	            	fragment.updateGpsInfo();
	            	Log.i("MapFragmentClass", "Location update enabled");
    			}
            } else if (fragment.gpsMode == 1) {
            	fragment.centerButton.setImageResource(DrawableIds.gps_freccia_visore);
            	fragment.centerButton.setBackgroundResource(DrawableIds.round_button_pressed);
            	fragment.gpsMode = 2;
            	// Mode 2 adds rotation updates on top of location updates.
            	fragment.registerSensors(true);
            	Log.i("MapFragmentClass", "Rotation update enabled");
            } else {
            	fragment.centerButton.setImageResource(DrawableIds.gps_freccia);
            	fragment.centerButton.setBackgroundResource(DrawableIds.round_button_pressed);
            	fragment.gpsMode = 1;
                // Leaving rotation resets orientation to 0 on every map shown: each hyper sub-view
                // plus hyperMapView, or mapView alone.
                if (fragment.hyperMode) {
                	// The unchecked cast throws if mapViews holds anything other than MapView.
                	for (org.osmdroid.views.MapView mapView : (ArrayList<org.osmdroid.views.MapView>) fragment.mapViews) {
                		mapView.setMapOrientation(0);
                	}                	
                	fragment.hyperMapView.setMapOrientation(0);
                } else {
                	fragment.mapView.setMapOrientation(0);	
                }
                // The sensors are released after the reset, so rotation updates no longer turn the
                // maps.
                fragment.registerSensors(false);
            	Log.i("MapFragmentClass", "Location update enabled");
            }
            // apply writes in the background. The mode is saved on every tap that passes the
            // permission check, even when mode 0 stays 0.
            fragment.preferences.edit().putInt("gpsStatus", fragment.gpsMode).apply();
            if (fragment.hyperMode) {
            	// Only a stored hyper_y of 2 rebuilds the hyper view after a mode change.
            	int sh = fragment.preferences.getInt("hyper_y", 0);    		
        		if (sh == 2) {
        			// setHyperMode is given the current hyperMode, so the view is rebuilt in the
        			// same mode.
        			fragment.setHyperMode(fragment.hyperMode, fragment.getActivity());
        		}
            }
        }
    }
}
