/*
 * Success dialog button: broadcasts a "success" purchase end through the purchase fragment, then
 * finishes the activity that hosts that fragment.
 */
package com.ixvimex.iabilling;

import android.content.DialogInterface;

/**
 * OK of the purchase success dialog: tells the app and closes the purchase screen
 */
final class PurchaseSuccessClickListener implements DialogInterface.OnClickListener {
	final InAppPurchaseFragment fragment;
	PurchaseSuccessClickListener(final InAppPurchaseFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The broadcast goes out before finish(). The fragment must still be attached, since
		// getActivity() is dereferenced directly.
		InAppPurchaseFragment.broadcastPurchaseEnd(fragment, "success");
		fragment.getActivity().finish();
	}
}
