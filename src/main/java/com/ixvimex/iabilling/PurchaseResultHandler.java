/*
 * Shows the outcome of a purchase as an alert on the fragment's activity, with separate texts for
 * success and failure and an OK handler bound to the fragment. InAppPurchaseFragment.onCreate
 * registers it with the manager, and PurchaseListener calls it.
 */
package com.ixvimex.iabilling;

import android.app.AlertDialog;

import com.lanritix.DrawableIds;
import com.lanritix.StringIds;

final class PurchaseResultHandler implements PurchaseResultListener {
	final InAppPurchaseFragment fragment;
	PurchaseResultHandler(final InAppPurchaseFragment fragment) {
		this.fragment = fragment;
	}
	/**
	 * invoked if purchase succeeds
	 */
	@Override
	public final void onPurchaseSuccess() {
    	// The fragment must be attached, since getActivity supplies the dialog's context.
    	AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    	builder.setMessage(StringIds.in_app_purchased_success)
    	.setTitle(StringIds.in_app_purchased_success_title)
    	.setIcon(DrawableIds.icon);
    	builder.setPositiveButton(StringIds.ok, new PurchaseSuccessClickListener(fragment));
    	builder.create().show();
	}
	/**
	 * invoked if purchase fails
	 */
	@Override
	public final void onPurchaseFailure() {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    	builder.setMessage(StringIds.in_app_purchased_failure)
    	.setTitle(StringIds.in_app_purchased_failure_title)
    	.setIcon(DrawableIds.icon);
    	builder.setPositiveButton(StringIds.ok, new PurchaseFailureClickListener(fragment));
    	builder.create().show();
	}

}
