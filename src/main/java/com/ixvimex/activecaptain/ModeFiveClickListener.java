/*
 * Click listener that asks its MarkerInfoFragment to show tab 5, whichever view was clicked.
 */
package com.ixvimex.activecaptain;

import android.view.View;

final class ModeFiveClickListener implements View.OnClickListener {
	
	ModeFiveClickListener(MarkerInfoFragment markerInfoFragment) {
		this.owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(View v) {
		owner.showTab(5);
	}
	

	final MarkerInfoFragment owner;
}
