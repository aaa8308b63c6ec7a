/*
 * Holds one review's display strings for ReviewListAdapter.getView, which calls isEmpty on
 * ratingText and ratingDetails, so those two must not be null.
 */
package com.ixvimex.activecaptain;

final class ReviewItem {
	
	ReviewItem(MarkerInfoFragment markerInfoFragment, String title, String vote, String user,
			String body, String ratingText, String ratingDetails) {
		owner = markerInfoFragment;
		this.title = title;
		this.vote = vote;
		this.user = user;
		this.body = body;
		this.ratingText = ratingText;
		this.ratingDetails = ratingDetails;
	}
	
	String title;
	String vote;
	String user;
	String body;
	String ratingText;
	String ratingDetails;
	

	final MarkerInfoFragment owner;
}
