/*
 * Holds process-wide billing state as a lazily created singleton: the IabHelper, the purchased-SKU
 * list saved in shared preferences, the product details from the last query, and the listeners
 * that receive query, restore and purchase results. purchase starts a details query for a
 * comma-separated list. QueryListener then fills products and clears pendingSkus, which doubles as
 * the busy flag. restorePurchases asks for owned items, which are handled by RestoreListener.
 * purchasedSkus is static and is also edited by PurchaseListener and RestoreListener, which then
 * call savePurchases.
 */
package com.ixvimex.iabilling;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.iabilling.util.IabHelper;
import com.ixvimex.iabilling.util.OnIabPurchaseFinishedListener;
import com.ixvimex.iabilling.util.QueryInventoryFinishedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

public final class InAppManager {
	private static InAppManager instance = null;
	public IabHelper iabHelper;
	private SharedPreferences prefs;
	public String base64Key;
	/**
	 * Comma-separated short SKUs; callers test membership with String.contains rather than by
	 * splitting the list.
	 */
	static String purchasedSkus;
	public boolean setupDone = false;
	ArrayList pendingSkus = new ArrayList();
	private String pendingSkuString = new String();
	public LinkedList products = new LinkedList();
	public ReadyListener purchaseCallback;
	private QueryInventoryFinishedListener queryHandler;
	QueryInventoryFinishedListener restoreHandler;
	OnIabPurchaseFinishedListener purchaseHandler;
	Product selectedProduct;
	PurchaseResultListener purchaseListener;
	public Context context = null;

	private static Long lastUpdate;

	public RestoreResultListener restoreCallback;

	/**
	 * Constructor
	 */
	private InAppManager(Context context) {
		queryHandler = new QueryListener(this);
		restoreHandler = new RestoreListener(this);
		purchaseHandler = new PurchaseListener(this);
		this.context = context;
		
		// The key is looked up by resource name at run time; if no such string exists,
		// getIdentifier returns 0 and getString throws.
		int resId = context.getResources().getIdentifier("app_base64key", "string", context.getPackageName());
		base64Key = context.getResources().getString(resId);
		prefs = context.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
		purchasedSkus = prefs.getString("in_app_purchased", "");
		lastUpdate = prefs.getLong("in_app_lastupdate", 0);
	}
	/**
	 * Getter
	 */
	public static InAppManager getInstance() {
		if (instance == null) {
			instance = new InAppManager(ApplicationContextProvider.getAppContext());
		}
		return instance;
	}
	/**
	 * returns the names (without extension) of the given comma separated skus that were purchased
	 */
	public static ArrayList parseProductIds(String gecFileSkus) {
		// Each item must contain a dot. Example: with purchasedSkus "alps.gec" and input
		// "Alps.gec,Rome.gec", "alps.gec" is found and trimmed to "alps" while "rome.gec" is not
		// found, so the result is ["alps"]; with nothing purchased, the result is an empty list.
		Boolean hasOwnedSkus = false;
		ArrayList skuList = new ArrayList(0);
		if (!purchasedSkus.equals("")) {
			String[] result = gecFileSkus.split(",");
			for (int i=0;i<result.length;i++) {
				if (purchasedSkus.contains(result[i].toLowerCase())) {
					String skuname = result[i].toLowerCase().substring(0, result[i].lastIndexOf("."));
					if (!skuList.contains(skuname)) {
						skuList.add(skuname);
					}
				}
			}
		}
		return skuList;
	}
	/**
	 * query the play store for a list of product details and purchased items
	 */
	public final void purchase(final String productList) {
		if (isQuerying()) {
			return;
		}
		pendingSkuString = productList;
		// The callback of an earlier query (a pro purchase's) is not for this one
		purchaseCallback = null;

		// Example: with simpleName "Maps" and list "Alps,Rome", the pending SKUs become
		// "gec.maps.alps" and "gec.maps.rome".
		String[] result = productList.split(",");
		pendingSkus.clear();
		for (int i=0; i<result.length; i++) {
			pendingSkus.add(new String("gec." + AppConstants.simpleName.toLowerCase() + "." + result[i].toLowerCase()));
		}
		// Once pendingSkus is filled, isQuerying reports true until QueryListener clears it, so a
		// second call made in the meantime returns without effect.
		if (pendingSkus.size() > 0) {
			iabHelper.flagEndAsync();
			iabHelper.queryInventoryAsync(pendingSkus, queryHandler);
		}
	}
	/**
	 * Check if a products details query is executed
	 */
	final public boolean isQuerying() {
		return !pendingSkus.isEmpty();
	}
	/**
	 * save latest purchases and last update time
	 */
	final void savePurchases() {
		prefs.edit().putString("in_app_purchased", purchasedSkus).apply();
		Date date = new Date();
		// The time is stored in seconds, not milliseconds; the two edits are separate commits,
		// each applied asynchronously.
		prefs.edit().putLong("in_app_lastupdate", date.getTime()/1000).apply();
	}

	public final void restorePurchases() {
		//Query the owned purchases
		iabHelper.flagEndAsync();
		// Unlike purchase, this sets no pending SKUs, so isQuerying stays false while it runs, and
		// the result goes to RestoreListener.
		iabHelper.queryInventoryAsync(null, restoreHandler);
	}
	/**
	 * asks the map to start the pro version purchase: it queries the product and its callback
	 * opens the purchase screen. Nothing happens while billing is not set up.
	 */
	public final void startPurchase() {
		if (setupDone) {
			// The broadcast is the only action; whatever handles the purchase must be registered
			// for it on the local broadcast manager.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("Gec_Event_ProlimitsExceeded"));
		}
	}
}
