/*
 * Handles a tap on the name in a marker balloon: it starts the map object list activity, the same
 * as a description tap, then closes the balloon.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

final class BalloonNameClickListener implements View.OnClickListener {
	final MarkerBalloon balloon;

	BalloonNameClickListener(final MarkerBalloon bal) {
		super();
		balloon = bal;
	}

	@Override
	public void onClick(final View v) {
		// Show the map object list
		final Intent fireListIntent = new Intent(balloon.getView().getContext(), MapObjectListActivity.class);
		balloon.getView().getContext().startActivity(fireListIntent);
		balloon.close();
	}
}
