package com.lanritix;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	final QuickInfoBalloon2 owner;

	ToggleClickListener(QuickInfoBalloon2 view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View view) {
		// Mode 2 starts a navigation session and any other mode stops it. selectedItem and its
		// route must be non-null.
		if (owner.selectedItem.route.mode == 2)
			RouteManager.getInstance().startNavigationSession(owner.selectedItem.route);
		else
			RouteManager.getInstance().stopNavigationSession(owner.selectedItem.route);

		owner.close();
	}
}
