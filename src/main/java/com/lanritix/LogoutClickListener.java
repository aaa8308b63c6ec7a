/*
 * Logs the account out: it blanks the id and user name in the fragment and in preferences, clears
 * the logged-in flag, greys out and disables the logout text, resets the title and reloads the
 * start address passed in the fragment's arguments.
 */
package com.lanritix;

import android.graphics.Color;
import android.view.View;

final class LogoutClickListener implements View.OnClickListener {
	final LoginShareFragment fragment;

	LogoutClickListener(final LoginShareFragment fr) {
		super();
		fragment = fr;
	}

	@Override
	public void onClick(final View v) {
		fragment.accountId = "";
		fragment.accountUser = "";
		fragment.prefs.edit().putString("gecaccount_id", fragment.accountId).commit();
		fragment.prefs.edit().putString("gecaccount_user", fragment.accountUser).commit();
		fragment.prefs.edit().putBoolean("gecaccount_logged", false).commit();
		fragment.pageUrl = fragment.getArguments().getString("WebAddress");
		fragment.logoutText.setClickable(false);
		fragment.logoutText.setTextColor(Color.GRAY);
		fragment.titleText.setText("Acme " + fragment.getString(StringIds.account));
		fragment.webView.loadUrl(fragment.pageUrl);
	}
}
