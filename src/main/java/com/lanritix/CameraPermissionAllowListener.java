/*
 * Dialog button handler that asks the system again, through MapFragment, for the camera and
 * storage permissions; the result reaches the fragment's permission callback.
 */
package com.lanritix;

import android.Manifest;
import android.content.DialogInterface;

final class CameraPermissionAllowListener implements DialogInterface.OnClickListener {
	final MapFragment fragment;
	CameraPermissionAllowListener(MapFragment fragment) { this.fragment = fragment; }
	/**
	 * Asks for both permissions together, the same pair CameraButtonListener checks. The result
	 * comes back under cameraPermissionRequest.
	 */
	@Override
    public final void onClick(DialogInterface dialog, int id) {
        // Request the camera permissions again
    	fragment.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MapFragment.cameraPermissionRequest);
    }
}
