/*
 * Reads the current configuration orientation and the display rotation, then asks the activity to
 * keep exactly that screen orientation so later device turns do not change it.
 */
package com.ixvimex.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public final class OrientationUtils {	
	// locks the activity to its current screen orientation
	public static void setNaturalOrientation(Activity hostingActivity) {
		WindowManager windowManager = (WindowManager)hostingActivity.getSystemService(Context.WINDOW_SERVICE);
		int rotation = windowManager.getDefaultDisplay().getRotation();
		
		int naturalOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;		
		
		// For example, a portrait configuration at ROTATION_90 maps to reverse portrait. A
		// configuration that is neither portrait nor landscape keeps the landscape default.
		switch(hostingActivity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			// Portrait at 0 or 270 counts as upright portrait, and landscape at 0 or 90 counts as
			// upright landscape. The other two rotations of each pick the reversed orientation.
			if (rotation == Surface.ROTATION_0
					|| rotation == Surface.ROTATION_270) {
				naturalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				naturalOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			}
			break;
	    case Configuration.ORIENTATION_LANDSCAPE:
			if (rotation == Surface.ROTATION_0
					|| rotation == Surface.ROTATION_90) {
				naturalOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;				
			} else {
				naturalOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;				
			}
			break;
	    }
		hostingActivity.setRequestedOrientation(naturalOrientation);
	}
}
