/*
 * Adds the position of the marker shown in the balloon to the active route, then closes the
 * balloon.
 */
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

		// Starts a new route at the marker, or adds it as a stop to the route being edited
		balloon.getView().getContext().getApplicationContext();
		// When the route manager is not editing, the position goes in through addStop; while
		// editing, it goes in through addWaypoint.
		if (!RouteManager.getActiveInstance().isEditing()) {

			RouteManager.getActiveInstance().addStop(balloon.marker.getPosition());
		} else {

			RouteManager.getActiveInstance().addWaypoint(balloon.marker.getPosition());
		}

		balloon.close();
	}

}
