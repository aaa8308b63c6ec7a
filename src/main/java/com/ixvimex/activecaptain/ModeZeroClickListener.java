/*
 * Click listener that asks its MarkerInfoFragment to show tab 0, whichever view was clicked.
 */
package com.ixvimex.activecaptain;

import android.view.View;

final class ModeZeroClickListener implements View.OnClickListener {
	
	ModeZeroClickListener(final MarkerInfoFragment markerInfoFragment) {
		this.owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(final View v) {
		this.owner.showTab(0);
	}

	final MarkerInfoFragment owner;
	
}
