/*
 * Click handler on the map fragment. The fragment's current activity, read at click time, goes to
 * setHyperMode together with the flipped flag.
 */
package com.lanritix;

import android.view.View;

/**
 * Toggles hyper mode by passing the negation of the current hyperMode flag.
 */
final class HyperViewClickListener implements View.OnClickListener {
	final MapFragment fragment;
	HyperViewClickListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
    public final void onClick(View v) {
		fragment.setHyperMode((!fragment.hyperMode), fragment.getActivity());
	}
}
