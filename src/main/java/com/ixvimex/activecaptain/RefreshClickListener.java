package com.ixvimex.activecaptain;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	/**
	 * Reloads the data of whichever tab the fragment currently shows.
	 */
	RefreshClickListener(final MarkerInfoFragment markerInfoFragment) {
		owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(View v) {
		owner.updateAcMarkerCurrentTab();
	}
	
	
	final MarkerInfoFragment owner;
}
