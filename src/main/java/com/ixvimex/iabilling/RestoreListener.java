/*
 * Rebuilds the saved purchased-SKU list from the owned purchases returned by an inventory query.
 * It converts each owned SKU to its short form and compares the comma-separated result with
 * InAppManager.purchasedSkus. When the two differ, it replaces and saves the stored list. It then
 * reports through the restore callback whether anything changed.
 */
package com.ixvimex.iabilling;

import android.util.Log;

import com.ixvimex.iabilling.util.IabResult;
import com.ixvimex.iabilling.util.Inventory;
import com.ixvimex.iabilling.util.Purchase;
import com.ixvimex.iabilling.util.QueryInventoryFinishedListener;

import java.util.ArrayList;

final class RestoreListener implements QueryInventoryFinishedListener {
	final InAppManager manager;
	RestoreListener(final InAppManager manager) {
		this.manager = manager;
	}
	@Override
	public final void onQueryInventoryFinished(final IabResult result, final Inventory inventory) { 
		// Quit if the query failed
        if (result.isFailure()) {
        	// A failed query makes no restore callback at all.
        	return;
        }

    	ArrayList purchaseList = new ArrayList(inventory.purchaseMap.values());
    	String foundSkus = new String("");

    	if (!purchaseList.isEmpty()) {
    		for (Purchase item: (ArrayList<Purchase>)purchaseList) {
    			Log.i("InAppManager", "Purchased: " + item.sku);
    			// A throwaway Product is built only to reuse getShortSku on the purchase's SKU.
    			String sku = new Product(manager, item.sku, "", "", "").getShortSku();
    	        if (!foundSkus.equals("")) {
    	        	foundSkus += "," + sku;
    	        } else {
    	        	foundSkus = sku;
    	        }
    		}
    	}
		Log.i("InAppManager", "Restore purchases found following list of purchases: " + foundSkus);
    	Boolean result1 = false;
    	// An empty result clears the stored list, and this counts as a change only if the list
    	// held anything.
    	if (foundSkus.equals("")) {
    		if (!InAppManager.purchasedSkus.equals("")) {
    			InAppManager.purchasedSkus = "";
    			result1 = true;
    		}
    	} else {
    		//Check how many present
    		String[] resultArray = foundSkus.split(",");
    		int numSkus = resultArray.length;
    		// Example: stored "alps,rome" and found "rome,alps" both have 2 entries, and each
    		// found SKU is contained in the stored list, so nothing changes; found "alps" alone
    		// gives 1 against 2, so the stored list is replaced.
    		int oldNumSkus = InAppManager.purchasedSkus.split(",").length;
    		if (numSkus == oldNumSkus) {
    		//Check list for overlapping
        		String[] skuArray = foundSkus.split(",");
        		for (int i=0;i<numSkus;i++) {
        			if (!InAppManager.purchasedSkus.contains(skuArray[i].toLowerCase())) {
    	    			InAppManager.purchasedSkus = foundSkus;
    	    			result1 = true;
    	    			break;
        			}
        		}
            } else {
    			InAppManager.purchasedSkus = foundSkus;
    			result1 = true;    			
    		}
    	}
    	// true means the stored list was replaced and is now saved.
    	if (result1) {
			Log.i("InAppManager", "Restore purchases found new purchases");
    		manager.savePurchases();
        	if (manager.restoreCallback != null) {
        		manager.restoreCallback.onRestoreResult(true);
        	}
    	} else {
			Log.i("InAppManager", "Restore purchases did not find new purchases");
        	if (manager.restoreCallback != null) {
        		manager.restoreCallback.onRestoreResult(false);
        	}        		
    	}
    }
}
