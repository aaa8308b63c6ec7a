/*
 * Hosts the map object list and closes itself when a coordinate entry is confirmed. createFragment
 * supplies a new list fragment. onCoordinatesConfirmed ends the activity, which brings back the
 * screen underneath it.
 */
package com.lanritix;

import android.support.v4.app.Fragment;

/**
 * A host for the {@link MapObjectListFragment}, which reads the "com.ixvimex.mapObjecList" extra
 * of this activity's intent. A coordinate row shows MarkerCoordinatesFragment in the same
 * container, so this activity is its CoordinatesCallback.
 */
public class MapObjectListActivity extends FragmentHostActivity implements CoordinatesCallback {
	@Override
	protected final Fragment createFragment() {
		return new MapObjectListFragment();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanritix.CoordinatesCallback#onCoordinatesConfirmed()
	 */
	@Override
	public final void onCoordinatesConfirmed() {
		// The confirmed point has been centred on the map, so the list closes and the map shows
		// it, as it does when an info screen reports a centred object.
		finish();
	}
}
