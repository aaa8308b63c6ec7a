/*
 * Click listener that asks its MarkerInfoFragment to show tab 3, whichever view was clicked.
 */
package com.ixvimex.activecaptain;

import android.view.View;

final class ModeThreeClickListener implements View.OnClickListener {
	
	ModeThreeClickListener(MarkerInfoFragment markerInfoFragment) {
		this.owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(View v) {
		owner.showTab(3);
	}
	

	final MarkerInfoFragment owner;
}
