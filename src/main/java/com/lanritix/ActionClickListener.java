/*
 * Starts an edit session for the balloon's selected route on click, then closes the balloon.
 */
package com.lanritix;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final QuickInfoBalloon2 owner;

	ActionClickListener(QuickInfoBalloon2 view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View view) {
		RouteManager.getInstance().startEditSession(owner.selectedItem.route);
		owner.close();
	}
}
