package com.ixvimex.activecaptain;

import android.view.View;

final class OpenMapObjectListClickListener implements View.OnClickListener {
	
	/**
	 * Passes the tap to the owning fragment to open the map object list.
	 */
	OpenMapObjectListClickListener(MarkerInfoFragment markerInfoFragment) {
		this.owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(final View v) {
		owner.jumpToMapObjectList();
	}
	

	final MarkerInfoFragment owner;
}
