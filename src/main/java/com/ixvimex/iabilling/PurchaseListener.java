/*
 * Receives the end of a billing purchase flow on behalf of the manager. A failure is passed to the
 * registered screen listener. A success for the selected product adds its short SKU to the static
 * purchased list and saves the list. It then registers the SKU with an account when one exists and
 * the network is up, and finally notifies the screen.
 */
package com.ixvimex.iabilling;

import android.content.Context;
import android.util.Log;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.iabilling.util.IabResult;
import com.ixvimex.iabilling.util.OnIabPurchaseFinishedListener;
import com.ixvimex.iabilling.util.Purchase;
import com.ixvimex.support.NetworkStatusReceiver;

final class PurchaseListener implements OnIabPurchaseFinishedListener {
	final InAppManager manager;
	PurchaseListener(final InAppManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onIabPurchaseFinished(final IabResult result, final Purchase purchase) { 
        if (result.isFailure()) {
            Log.d("InAppManager", "Error purchasing: " + result);
            if (manager.purchaseListener != null) {
            	manager.purchaseListener.onPurchaseFailure();
            }
            return;
        }
        // Check that the purchased product is the selected one
        else if (manager.selectedProduct.sku.equals(purchase.sku)) { 
        	Log.i("InAppManager", "product purchased: " + purchase.sku);
        	//set app preference extra to 1
        	if (manager.selectedProduct.getShortSku().contains(".")) {
            	ApplicationContextProvider.getAppContext().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE).edit().putBoolean("extraIsOn", true).apply();
        	}
    		//add the purchase to the purchased skus
            if (!InAppManager.purchasedSkus.equals("")) {
            	InAppManager.purchasedSkus += "," + manager.selectedProduct.getShortSku();
            } else {
            	InAppManager.purchasedSkus = manager.selectedProduct.getShortSku();
            }
        	manager.savePurchases();
        	com.ixvimex.support.InAppPurchases purchases = com.ixvimex.support.InAppPurchases.getInstance();
            String sku = manager.selectedProduct.getShortSku();
            //register the purchase when an account exists and the network is connected
    		if (purchases.hasAccount() && NetworkStatusReceiver.isNetworkConnected()) {
    			purchases.registerApp(sku);
    		}

            //do callback to the owning fragment
        	if (manager.purchaseListener != null) {
        		manager.purchaseListener.onPurchaseSuccess();
        	}
        }
    }
}
