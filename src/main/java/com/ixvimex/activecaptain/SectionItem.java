/*
 * Holds one section's title and description, which SectionListAdapter.getView reads to fill a row.
 */
package com.ixvimex.activecaptain;

final class SectionItem {
	
	SectionItem(MarkerInfoFragment markerInfoFragment, String title, String description) {
		owner = markerInfoFragment;
		this.title = title;
		this.description = description;
	}
	
	String title;
	String description;
	

	final MarkerInfoFragment owner;
}
