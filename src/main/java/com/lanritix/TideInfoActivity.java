/*
 * Hosts the tide station info screen; createFragment returns a new TideInfoFragment at each call.
 */
package com.lanritix;

import android.support.v4.app.Fragment;

/**
 * A host for the {@link TideInfoFragment}, which reads the station id from the
 * "com.ixvimex.Tide.tide_id" extra of this activity's intent.
 */
public class TideInfoActivity extends FragmentHostActivity {
	@Override
	protected final Fragment createFragment() {
		return new TideInfoFragment();
	}
}
