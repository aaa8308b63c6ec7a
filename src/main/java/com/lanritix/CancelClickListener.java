package com.lanritix;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final QuickInfoBalloon2 owner;

	CancelClickListener(QuickInfoBalloon2 adapter) {
		this.owner = adapter;
	}

	@Override
	public final void onClick(View view) {
		// Opens the object list before closing the balloon, the same as DismissClickListener.
		QuickInfoBalloon2.openObjectList(owner);
		owner.close();
	}
}
