package com.lanritix;

import android.view.View;

final class RefreshListener implements View.OnClickListener {
	final TideInfoFragment fragment;

	RefreshListener(TideInfoFragment tideInfoFragment) {
		fragment = tideInfoFragment;
	}
	// MARK: Listener
			@Override
			public final void onClick(View arg0) {
				// The flag is set before updateTabs() and the reload, so both run with it already true.
				fragment.showGraph = true;
				fragment.updateTabs();
				fragment.loadPredictions(fragment.selectedTime);
				
			}
}
