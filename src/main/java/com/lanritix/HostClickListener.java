/*
 * Forwards each click to onHostClick on the LoginShareFragment it was built with, ignoring the
 * clicked view.
 */
package com.lanritix;

import android.view.View;

final class HostClickListener implements View.OnClickListener {

	final LoginShareFragment host;

	HostClickListener(LoginShareFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		host.onHostClick();
	}
	
}
