/*
 * Screen for a single map object image; createFragment returns a new image fragment each time the
 * host asks for one.
 */
package com.lanritix;

import android.support.v4.app.Fragment;

/**
 * A host for the {@link MapObjectImageFragment}, which shows the image named by the
 * "com.ixvimex.mapObjectImage" extra of this activity's intent.
 */
public class MapObjectShowImageActivity extends FragmentHostActivity {
	@Override
	protected final Fragment createFragment() {
		return new MapObjectImageFragment();
	}
}
