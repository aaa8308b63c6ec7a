/*
 * Deletes the balloon's marker by the id captured when the balloon opened, redraws the map so the
 * marker disappears, then closes the balloon.
 */
package com.lanritix;

import android.view.View;

final class DeleteClickListener2 implements View.OnClickListener {
	final MarkerBalloon balloon;

	final MarkerManager dataManager;

	final long id;

	DeleteClickListener2(final MarkerBalloon bal, final MarkerManager manager, final long id) {
		super();
		this.balloon = bal;
		this.dataManager = manager;
		this.id = id;
	}

	@Override
	public void onClick(final View v) {

		dataManager.deleteMarker(id);
		balloon.getMapView().invalidate();
		balloon.close();

	}

}
