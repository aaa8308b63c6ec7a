package com.lanritix;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	final QuickInfoBalloon2 owner;

	ToggleClickListener(QuickInfoBalloon2 view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View view) {
		// Status 2 starts a navigation session and any other status stops it. selectedItem and its
		// route must be non-null.
		if (owner.selectedItem.route.status == 2)
			RouteManager.getInstance().startNavigationSession(owner.selectedItem.route);
		else
			RouteManager.getInstance().stopNavigationSession(owner.selectedItem.route);

		owner.hide();
	}
}
