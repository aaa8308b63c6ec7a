/*
 * Click listener that asks its MarkerInfoFragment to show tab 2, whichever view was clicked.
 */
package com.ixvimex.activecaptain;

import android.view.View;

final class ModeTwoClickListener implements View.OnClickListener {
	
	ModeTwoClickListener(MarkerInfoFragment markerInfoFragment) {
		owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(final View v) {
		owner.showTab(2);
	}
	

	final MarkerInfoFragment owner;
}
