/*
 * Each click builds a fresh intent from the fragment's current activity and starts it through the
 * fragment. The clicked view is ignored.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

/**
 * Opens GlobalSettingsActivity without a ForceAction extra, unlike the login and HyperView entry
 * points.
 */
final class GlobalSettingsClickListener implements View.OnClickListener {
	final MapFragment fragment;
	GlobalSettingsClickListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
    public final void onClick(View v) {
		// getActivity is read at click time, so this needs the fragment to still be attached.
		Intent globalActivityIntent = new Intent(fragment.getActivity(), GlobalSettingsActivity.class);
        fragment.startActivity(globalActivityIntent);
     }
}
