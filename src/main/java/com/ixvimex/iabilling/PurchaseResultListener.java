/*
 * Callback a purchase screen registers to learn whether its purchase succeeded.
 */
package com.ixvimex.iabilling;

public interface PurchaseResultListener {
	public void onPurchaseSuccess();
	public void onPurchaseFailure();
}
