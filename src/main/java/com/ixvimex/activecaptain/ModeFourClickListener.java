/*
 * Click listener that tells its MarkerInfoFragment to show tab 4, ignoring the clicked view.
 */
package com.ixvimex.activecaptain;

import android.view.View;

final class ModeFourClickListener implements View.OnClickListener {
	
	ModeFourClickListener(MarkerInfoFragment markerInfoFragment) {
		owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(View v) {
		owner.showTab(4);
	}
	

	final MarkerInfoFragment owner;
}
