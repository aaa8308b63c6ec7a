/*
 * IabHelper.handleActivityResult calls this once for each purchase result whose request code
 * matches.
 */
package com.ixvimex.iabilling.util;

/**
 * Told when a purchase flow ends; purchase is null unless it succeeded
 */
public interface OnIabPurchaseFinishedListener {
	public void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
