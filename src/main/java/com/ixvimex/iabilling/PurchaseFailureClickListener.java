/*
 * Failure dialog button: broadcasts a "failure" purchase end through the purchase fragment, then
 * finishes the activity that hosts that fragment.
 */
package com.ixvimex.iabilling;

import android.content.DialogInterface;

/**
 * OK of the purchase failure dialog: tells the app and closes the purchase screen
 */
final class PurchaseFailureClickListener implements DialogInterface.OnClickListener {
	final InAppPurchaseFragment fragment;
	PurchaseFailureClickListener(final InAppPurchaseFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The broadcast goes out first. getActivity() must still return the host here, or the
		// finish() call would throw a NullPointerException.
		InAppPurchaseFragment.broadcastPurchaseEnd(fragment, "failure");
		fragment.getActivity().finish();
	}
}
