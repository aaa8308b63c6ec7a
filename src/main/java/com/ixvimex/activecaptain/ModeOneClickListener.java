/*
 * Click listener that asks its MarkerInfoFragment to show tab 1, whichever view was clicked.
 */
package com.ixvimex.activecaptain;

import android.view.View;

final class ModeOneClickListener implements View.OnClickListener {
	
	ModeOneClickListener(MarkerInfoFragment markerInfoFragment) {
		this.owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(final View v) {
		owner.showTab(1);
	}
	

	final MarkerInfoFragment owner;
}
