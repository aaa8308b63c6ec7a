/*
 * Click listener that passes its owner fragment to the static
 * MarkerInfoFragment.startReviewEditing; the clicked view is not used.
 */
package com.ixvimex.activecaptain;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	/**
	 * Opens the review editor of the fragment.
	 */
	RefreshClickListener(final MarkerInfoFragment markerInfoFragment) {
		owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(View v) {
		MarkerInfoFragment.startReviewEditing(owner);
	}
	
	
	final MarkerInfoFragment owner;
}
