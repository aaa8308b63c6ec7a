/*
 * Click handler that leaves the map for the user data list.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

/**
 * Opens UserDataListActivity from the fragment, passing no extras.
 */
final class SearchClickListener implements View.OnClickListener {
	final MapFragment fragment;
	SearchClickListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
    public final void onClick(View v) {
		Intent userDataActivity = new Intent(fragment.getActivity(), UserDataListActivity.class);
		// Started through the fragment; no result is expected back.
		fragment.startActivity(userDataActivity);
     }
}
