package com.ixvimex.activecaptain;

import android.view.View;

final class OpenMapObjectListClickListener implements View.OnClickListener {
	
	/**
	 * Passes the tap to the owning fragment to save the review.
	 */
	OpenMapObjectListClickListener(MarkerInfoFragment markerInfoFragment) {
		this.owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(final View v) {
		MarkerInfoFragment.saveReview(owner);
	}
	

	final MarkerInfoFragment owner;
}
