package com.lanritix;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final QuickInfoBalloon2 owner;

	CancelClickListener(QuickInfoBalloon2 adapter) {
		this.owner = adapter;
	}

	@Override
	public final void onClick(View view) {
		// Calls access$000 on the owner before hide(), the same as DismissClickListener.
		QuickInfoBalloon2.access$000(owner);
		owner.hide();
	}
}
