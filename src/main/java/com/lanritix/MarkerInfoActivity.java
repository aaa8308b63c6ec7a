/*
 * Hosts the marker info screen and opens its settings, photo and coordinates pages on top of it.
 * Each XML click handler adds a new page to ResourceIds.fragmentContainer and pushes it on the
 * back stack, so Back removes that page and shows the info page still beneath it. When a page
 * calls onCoordinatesConfirmed, the activity looks for the info fragment among those the manager
 * holds and tells it to refresh its view.
 */
package com.lanritix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

/**
 * A host for the {@link MarkerInfoFragment}. It and the settings, photo and coordinates pages it
 * shows read the marker id from the "com.ixvimex.TrackInfo.marker_id" extra of this activity's
 * intent; each page reports back through onCoordinatesConfirmed.
 */
public class MarkerInfoActivity extends FragmentHostActivity
		implements OnSettingsFinishedListener, OnEditFinishedListener, CoordinatesCallback {
	/**
	 * Returns a new info fragment each time it is called.
	 */
	@Override
	protected final Fragment createFragment() {
		return new MarkerInfoFragment();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanritix.CoordinatesCallback#onCoordinatesConfirmed()
	 */
	@Override
	public final void onCoordinatesConfirmed() {
		FragmentManager fm = getSupportFragmentManager();
		MarkerInfoFragment fragment = null;

		// Scans every fragment the manager holds. The exact class test skips subclasses, and if
		// there are several matches the last one found wins.
		for (Fragment f : fm.getFragments()) {
			if (f.getClass() == MarkerInfoFragment.class)
				fragment = (MarkerInfoFragment) f;
		}

		if (fragment != null)
			fragment.refreshView();
		else
			Log.d("MarkerInfoActivity", "Error marker Info fragment not found");
	}

	/**
	 * XML onClick of the name and description of the marker info layout.
	 */
	public void markerSettings(View view) {
		FragmentManager fm = getSupportFragmentManager();
		MarkerSettingsFragment markerSettingsFragment = new MarkerSettingsFragment();
		// add, not replace, keeps the info fragment attached underneath, so onCoordinatesConfirmed
		// can still find it. The three handlers differ only in the fragment they add and its
		// back-stack name.
		fm.beginTransaction().add(ResourceIds.fragmentContainer, markerSettingsFragment).addToBackStack("SettingsMarker").commit();
	}

	/**
	 * XML onClick of the photo of the marker info layout.
	 */
	public void markerPhoto(View view) {
		FragmentManager fm = getSupportFragmentManager();
		MarkerPhotoFragment markerPhotoFragment = new MarkerPhotoFragment();
		fm.beginTransaction().add(ResourceIds.fragmentContainer, markerPhotoFragment).addToBackStack("PhotoMarker").commit();
	}

	/**
	 * XML onClick of the latitude and longitude of the marker info layout.
	 */
	public void markerCoordinates(View view) {
		FragmentManager fm = getSupportFragmentManager();
		MarkerCoordinatesFragment markerCoordinatesFragment = new MarkerCoordinatesFragment();
		fm.beginTransaction().add(ResourceIds.fragmentContainer, markerCoordinatesFragment).addToBackStack("Coordinates").commit();
	}
}
