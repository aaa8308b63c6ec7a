/*
 * Dialog button listener that asks the system again for fine location access for the map fragment.
 */
package com.lanritix;

import android.Manifest;
import android.content.DialogInterface;

final class LocationPermissionAllowListener implements DialogInterface.OnClickListener {
	final MapFragment fragment;
	LocationPermissionAllowListener(MapFragment fragment) { this.fragment = fragment; }
	/**
	 * Calling the fragment's own requestPermissions sends the result to its
	 * onRequestPermissionsResult under gpsPermissionRequest.
	 */
	@Override
    public final void onClick(DialogInterface dialog, int id) {
        // Request the location permission again
    	fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MapFragment.gpsPermissionRequest);
    }
}
