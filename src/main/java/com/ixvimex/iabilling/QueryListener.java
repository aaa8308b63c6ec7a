/*
 * Completes a product details query started by InAppManager.purchase. It replaces the manager's
 * product list with the details found for each pending SKU. It then clears pendingSkus, which ends
 * the busy state, and calls the ready callback if one is set.
 */
package com.ixvimex.iabilling;

import android.util.Log;

import com.ixvimex.iabilling.util.IabResult;
import com.ixvimex.iabilling.util.Inventory;
import com.ixvimex.iabilling.util.QueryInventoryFinishedListener;
import com.ixvimex.iabilling.util.SkuDetails;

import java.util.ArrayList;

final class QueryListener implements QueryInventoryFinishedListener {
	final InAppManager manager;
	QueryListener(final InAppManager manager) {
		this.manager = manager;
	}
	@Override
	public final void onQueryInventoryFinished(final IabResult result, final Inventory inventory) { 
		// Quit if the query failed, with no query pending, so that the next one can start
        if (result.isFailure()) {
        	// On failure, the products from the previous query are kept and no callback is made.
        	manager.pendingSkus.clear();
        	return;
        }

        // Collect the details of every pending SKU found in the inventory
    	manager.products.clear();
        for (String nextProdID: (ArrayList<String>)manager.pendingSkus) {
        	if (inventory.skuMap.containsKey(nextProdID)) {
        		SkuDetails prod = inventory.getSkuDetails(nextProdID);
		        String productID = nextProdID;
	            String title = prod.title;
	            String price = prod.price;
	            String description = prod.description;
	            manager.products.add(new Product(manager, productID, title, price, description));
	            Log.i("InAppManager", "Found SKU details: " + nextProdID);
        	} else {
	            Log.i("InAppManager", "NOT Found SKU details: " + nextProdID);
        	}
        }
        // This must come after the loop, which iterates over pendingSkus.
        manager.pendingSkus.clear();
        //we received all details or failed to get them
        if (manager.purchaseCallback != null) {
        	manager.purchaseCallback.onReady();
        }
    }
}
