/*
 * Runs IabHelper.queryInventory in doInBackground, filling an Inventory created fresh for each
 * task. onPostExecute then ends the helper's async flag and hands the result on, both on the main
 * thread.
 */
package com.ixvimex.iabilling.util;

import android.os.AsyncTask;

import com.android.vending.billing.IInAppBillingService;

import java.util.List;

/**
 * Runs an inventory query off the main thread and tells the listener on it
 */
final class InventoryQueryTask extends AsyncTask<Void, Void, IabResult> {
	final IabHelper helper;
	final IInAppBillingService store;
	final String packageName;
	final List<String> moreSkus;
	final QueryInventoryFinishedListener listener;
	final Inventory inventory = new Inventory();

	InventoryQueryTask(final IabHelper helper, final IInAppBillingService store, final String packageName,
			final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		this.helper = helper;
		this.store = store;
		this.packageName = packageName;
		this.moreSkus = moreSkus;
		this.listener = listener;
	}

	@Override
	protected final IabResult doInBackground(final Void... params) {
		return helper.queryInventory(store, packageName, moreSkus, inventory);
	}

	@Override
	protected final void onPostExecute(final IabResult result) {
		// The flag ends even when the helper was disposed, so it does not stay set after this
		// task.
		helper.flagEndAsync();
		if (!helper.disposed && listener != null) {
			// The inventory is passed only with a successful result, so a failed query's partial
			// contents never leave the task. A disposed helper gets no callback.
			listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
		}
	}
}
