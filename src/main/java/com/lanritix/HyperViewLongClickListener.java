/*
 * Long-press handler that opens the global settings screen rather than toggling hyper mode. The
 * ForceAction extra asks GlobalSettingsFragment to go straight to the hyper view settings.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

/**
 * A long press opens settings with ForceAction set to ForceSettingsHV.
 */
final class HyperViewLongClickListener implements View.OnLongClickListener {
	final MapFragment fragment;
	HyperViewLongClickListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
	public final boolean onLongClick(View view) {
		Intent globalActivityIntent = new Intent(fragment.getActivity(), GlobalSettingsActivity.class);
        globalActivityIntent.putExtra("ForceAction", "ForceSettingsHV");
        fragment.startActivity(globalActivityIntent);
        // Returning true consumes the long press, so no click follows it.
        return true;
   }
}
