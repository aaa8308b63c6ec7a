package com.lanritix;

import android.view.View;

/**
 * Toggles hyper mode by passing the negation of the current hyperMode flag.
 */
final class HyperViewToggleListener implements View.OnClickListener {
	final MapFragment fragment;
	HyperViewToggleListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
    public final void onClick(View v) {
		MapFragment.setHyperMode(fragment, (!fragment.hyperMode), fragment.getActivity());
	}
}
