package com.ixvimex.iabilling;

import android.content.DialogInterface;

/**
 * OK of the no-network alert on the purchase screen: the dialog just closes
 */
final class NetworkAlertClickListener implements DialogInterface.OnClickListener {
	final InAppPurchaseFragment fragment;
	NetworkAlertClickListener(final InAppPurchaseFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
