package com.lanritix;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final QuickInfoBalloon2 owner;

	DismissClickListener(QuickInfoBalloon2 view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View view) {
		// Opens the object list before closing the balloon, the same as CancelClickListener.
		QuickInfoBalloon2.openObjectList(owner);
		owner.close();
	}
}
