/*
 * InventoryQueryTask calls this on the main thread unless the helper was disposed.
 */
package com.ixvimex.iabilling.util;

/**
 * Told when an inventory query ends; inventory is null when it failed
 */
public interface QueryInventoryFinishedListener {
	public void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
