/*
 * Handles a click on the camera button. If the app holds both permissions it opens the camera, and
 * if not it asks for permission.
 */
package com.lanritix;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

final class CameraButtonListener implements View.OnClickListener {
	final MapFragment fragment;
	CameraButtonListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
    public final void onClick(View v) {
		// Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted before the picture intent is
		// sent. If either one is missing, the fragment is asked to request camera permission
		// instead.
		if (android.support.v4.content.ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
				android.support.v4.content.ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
    		fragment.dispatchTakePictureIntent();
    	} else {
    		fragment.requestCameraPermission();
    	}
    	// The click is logged on both branches.
    	Log.i("MapFragmentClass", "Pressed Camera button");
    }
}
