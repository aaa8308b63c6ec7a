/*
 * Rating bar listener with a floor of one star: lower ratings are reset to 1.0.
 */
package com.ixvimex.activecaptain;

import android.widget.RatingBar;

/**
 * Keeps the rating at least one star; the listener fires again on 1.0, which passes.
 */
final class ShoppingRatingClampListener implements RatingBar.OnRatingBarChangeListener {
	
	ShoppingRatingClampListener(MarkerInfoFragment markerInfoFragment) {
		this.owner = markerInfoFragment;
	}
	
	@Override
	public final void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// fromUser is ignored, so a zero rating set by code while the screen is filled is raised
		// to one star too.
		if (rating < 1.0f) {
			ratingBar.setRating(1.0f);
		}
	}
	

	final MarkerInfoFragment owner;
}
