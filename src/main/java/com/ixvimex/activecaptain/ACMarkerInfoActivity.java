/*
 * Started by MarkerInfoWindow.openMarkerInfo; each createFragment call returns a new
 * MarkerInfoFragment.
 */
package com.ixvimex.activecaptain;

import android.support.v4.app.Fragment;

import com.lanritix.FragmentHostActivity;

public class ACMarkerInfoActivity extends FragmentHostActivity {
	
	@Override
	protected final Fragment createFragment() {
		return new MarkerInfoFragment();
	}
	
}
