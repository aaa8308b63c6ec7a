package com.lanritix;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final QuickInfoBalloon2 owner;

	DismissClickListener(QuickInfoBalloon2 view) {
		this.owner = view;
	}

	@Override
	public final void onClick(View view) {
		// Calls access$000 on the owner before hide(), the same as CancelClickListener.
		QuickInfoBalloon2.access$000(owner);
		owner.hide();
	}
}
