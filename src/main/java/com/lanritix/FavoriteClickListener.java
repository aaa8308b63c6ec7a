package com.lanritix;

import android.view.View;

final class FavoriteClickListener implements View.OnClickListener {
	final MarkerBalloon balloon;

	FavoriteClickListener(final MarkerBalloon bal) {
		super();
		balloon = bal;
	}

	@Override
	public void onClick(final View v) {

		// Starts a route edit session, or a navigation session while editing
		balloon.getView().getContext().getApplicationContext();
		if (!RouteManager.getActiveInstance().isEditing()) {

			RouteManager.getActiveInstance().startEditSession(balloon.marker.getLocation());
		} else {

			RouteManager.getActiveInstance().startNavigationSession(balloon.marker.getLocation());
		}

		balloon.close();
	}

}
