/*
 * Drives in-app billing through the IInAppBillingService that IabServiceConnection stores in
 * service. setupDone must be true before any purchase result or inventory query is handled. At
 * most one async operation runs at a time, tracked by asyncInProgress and asyncOperation. A caller
 * that starts a purchase sets requestCode and purchaseListener, and handleActivityResult later
 * ends the async flag and reports. queryInventoryAsync hands work to InventoryQueryTask, which
 * calls queryInventory on a worker thread and ends the flag on the main thread. Purchase data from
 * both paths is kept only after verifyPurchase checks its RSA signature against base64Key.
 */
package com.ixvimex.iabilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Works with the Play in-app billing service (version 3) for in-app products: the purchase
 * result, inventory queries and response codes. The callers bind the service (IabServiceConnection)
 * and start the purchase flow themselves, through the fields and checks here.
 */
public final class IabHelper {
	public Context context;
	/**
	 * Set true by IabServiceConnection once version 3 in-app billing answers OK. Until then
	 * checkSetupDone throws.
	 */
	public boolean setupDone = false;
	/**
	 * Once true, checkNotDisposed throws, and the connection and inventory task drop their
	 * callbacks.
	 */
	public boolean disposed = false;
	/**
	 * Filled at setup from the isBillingSupported answer for "subs".
	 */
	public boolean subscriptionsSupported = false;
	/**
	 * Assigned when the connection binds and set to null when it drops. queryInventoryAsync passes
	 * the value current at that moment to the task.
	 */
	public IInAppBillingService service;
	public ServiceConnection serviceConnection;
	/**
	 * handleActivityResult returns false for any result whose request code differs from this one.
	 */
	public int requestCode;
	public OnIabPurchaseFinishedListener purchaseListener;
	public String purchasingItemType;
	// the app's public key (base64 X.509) that checks the signatures of the purchase data
	private final String base64Key;
	/**
	 * flagStartAsync refuses a second operation while this is true, and asyncOperation supplies
	 * the running operation's name for that error message.
	 */
	private boolean asyncInProgress = false;
	private String asyncOperation = "";

	public IabHelper(final Context context, final String base64Key) {
		this.context = context;
		this.base64Key = base64Key;
	}

	public final void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of and cannot be used.");
		}
	}

	public final void checkSetupDone(final String operation) {
		if (!setupDone) {
			logError("Billing is not set up, cannot run: " + operation);
			throw new IllegalStateException("IabHelper is not set up, cannot run: " + operation);
		}
	}

	/**
	 * Must be paired with flagEndAsync. If the end never arrives, every later start throws
	 * IllegalStateException.
	 */
	public final void flagStartAsync(final String operation) {
		if (asyncInProgress) {
			throw new IllegalStateException("Cannot start " + operation + " while " + asyncOperation + " is running.");
		}
		asyncOperation = operation;
		asyncInProgress = true;
		logDebug("Starting: " + operation);
	}

	/**
	 * Does not check that anything is running. Ending twice just logs an empty name and leaves the
	 * flag false.
	 */
	public final void flagEndAsync() {
		logDebug("Ending: " + asyncOperation);
		asyncOperation = "";
		asyncInProgress = false;
	}

	public final void logDebug(final String message) {
		Log.d("IabHelper", message);
	}

	public final void logError(final String message) {
		Log.e("IabHelper", "In-app billing error: " + message);
	}

	/**
	 * the service's response code; a bundle without one means OK
	 */
	public final int getResponseCodeFromBundle(final Bundle bundle) {
		return responseCode(bundle == null ? null : bundle.get("RESPONSE_CODE"));
	}

	/**
	 * A null intent would throw here, so handleActivityResult tests data for null before calling.
	 */
	final int getResponseCodeFromIntent(final Intent intent) {
		Bundle extras = intent.getExtras();
		return responseCode(extras == null ? null : extras.get("RESPONSE_CODE"));
	}

	/**
	 * The service may box the code as Integer or Long, and a Long is narrowed by a plain cast, so
	 * values beyond the int range wrap. Any other type throws RuntimeException, which neither
	 * queryInventory nor handleActivityResult catches.
	 */
	private int responseCode(final Object code) {
		if (code == null) {
			return 0;
		} else if (code instanceof Integer) {
			return ((Integer) code).intValue();
		} else if (code instanceof Long) {
			return (int) ((Long) code).longValue();
		}
		logError("Response code of unexpected type " + code.getClass().getName());
		throw new RuntimeException("Response code of unexpected type " + code.getClass().getName());
	}

	/**
	 * text for a response code: 0..8 come from the billing service, negative ones from this helper
	 */
	public static String getResponseDesc(final int code) {
		switch (code) {
		case 0: return "0:OK";
		case 1: return "1:User canceled";
		case 2: return "2:Service unavailable";
		case 3: return "3:Billing unavailable";
		case 4: return "4:Item unavailable";
		case 5: return "5:Developer error";
		case 6: return "6:Error";
		case 7: return "7:Item already owned";
		case 8: return "8:Item not owned";
		case -1001: return "-1001:Remote exception while talking to the billing service";
		case -1002: return "-1002:Bad response from the billing service";
		case -1003: return "-1003:Purchase signature verification failed";
		case -1004: return "-1004:Purchase intent could not be sent";
		case -1005: return "-1005:User cancelled";
		case -1006: return "-1006:Unknown purchase response";
		case -1008: return "-1008:Unknown error";
		case -1009: return "-1009:Subscriptions not available";
		// Unlisted codes keep their number; for example, 9 gives "9:Unknown response code".
		default: return code + ":Unknown response code";
		}
	}

	/**
	 * Ends the purchase flow started with requestCode: reads the purchase data that the store
	 * returned, checks its signature and tells purchaseListener. Returns false for other requests.
	 */
	public final boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The request code is compared before the disposed and setup checks, so a foreign result
		// returns false without throwing.
		if (requestCode != this.requestCode) {
			return false;
		}
		checkNotDisposed();
		checkSetupDone("handleActivityResult");
		// The flag ends for every outcome and before the listener runs, so the listener may start
		// a new operation.
		flagEndAsync();

		IabResult result;
		Purchase purchase = null;
		if (data == null) {
			logError("No data in the purchase result.");
			result = new IabResult(-1002, "No data in the purchase result.");
		} else {
			// A missing RESPONSE_CODE counts as 0. So RESULT_OK with no code still counts as a
			// success when data and signature are present.
			int response = getResponseCodeFromIntent(data);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Only RESULT_OK with response 0 can produce a Purchase. RESULT_OK with another code
			// passes that service code on, RESULT_CANCELED becomes -1005 whatever the response,
			// and any other result code becomes -1006.
			if (resultCode == Activity.RESULT_OK && response == 0) {
				if (purchaseData == null || signature == null) {
					logError("Purchase data or signature missing in the result.");
					result = new IabResult(-1008, "Purchase data or signature missing.");
				} else if (!verifyPurchase(purchaseData, signature)) {
					logError("Purchase signature verification failed: " + purchaseData);
					result = new IabResult(-1003, "Signature verification failed.");
				} else {
					try {
						// Only productId is read. JSON without it throws JSONException, and the
						// result ends as -1002.
						purchase = new Purchase(purchaseData);
						logDebug("Purchase successful: " + purchase.sku);
						result = new IabResult(0, "Success");
					} catch (JSONException e) {
						logError("Purchase data could not be read: " + purchaseData);
						result = new IabResult(-1002, "Purchase data could not be read.");
					}
				}
			} else if (resultCode == Activity.RESULT_OK) {
				logDebug("Purchase ended with response " + getResponseDesc(response));
				result = new IabResult(response, "Problem purchasing item.");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				logDebug("Purchase canceled, response " + getResponseDesc(response));
				result = new IabResult(-1005, "User canceled.");
			} else {
				logError("Purchase ended with result code " + resultCode + ", response " + getResponseDesc(response));
				result = new IabResult(-1006, "Unknown purchase response.");
			}
		}
		// purchase stays null on every failure path. With no listener the result is dropped, but
		// true is still returned because the request was ours.
		if (purchaseListener != null) {
			purchaseListener.onIabPurchaseFinished(result, purchase);
		}
		return true;
	}

	/**
	 * Queries the owned in-app products, and the store listing of those and of moreSkus, on a
	 * background thread; the listener is told on the calling thread.
	 */
	public final void queryInventoryAsync(final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		// Both checks run before flagStartAsync, so a failed check leaves no operation flagged.
		checkNotDisposed();
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		// The task keeps its own reference to service, so a later disconnect that nulls the
		// helper's field does not reach it.
		new InventoryQueryTask(this, service, context.getPackageName(), moreSkus, listener).execute();
	}

	/**
	 * Runs on the worker thread. Owned items come first because querySkuDetails looks up every
	 * owned SKU as well as moreSkus. The first non-zero code stops the query, and
	 * InventoryQueryTask then withholds the partly filled inventory.
	 */
	final IabResult queryInventory(final IInAppBillingService store, final String packageName,
			final List<String> moreSkus, final Inventory inventory) {
		try {
			int response = queryPurchases(store, packageName, inventory);
			if (response != 0) {
				return new IabResult(response, "Error querying owned items.");
			}
			response = querySkuDetails(store, packageName, moreSkus, inventory);
			if (response != 0) {
				return new IabResult(response, "Error querying item details.");
			}
		} catch (RemoteException e) {
			return new IabResult(-1001, "Remote exception while querying the inventory.");
		} catch (JSONException e) {
			return new IabResult(-1002, "Inventory data could not be read.");
		}
		return new IabResult(0, "Inventory query successful.");
	}

	/**
	 * Pages through getPurchases with the continuation token until the token is null or empty. A
	 * purchase whose signature fails is skipped while the rest still load, and the method then
	 * returns -1003, which fails the whole query.
	 */
	private int queryPurchases(final IInAppBillingService store, final String packageName, final Inventory inventory)
			throws RemoteException, JSONException {
		boolean verificationFailed = false;
		String continuationToken = null;
		do {
			Bundle owned = store.getPurchases(3, packageName, "inapp", continuationToken);
			int response = getResponseCodeFromBundle(owned);
			if (response != 0) {
				logDebug("getPurchases answered " + getResponseDesc(response));
				return response;
			}
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Data and signatures are paired by index, so the signature list must be at least as
			// long as the data list.
			if (dataList == null || signatureList == null || signatureList.size() < dataList.size()) {
				logError("getPurchases answer lacks the purchase lists.");
				return -1002;
			}
			for (int i = 0; i < dataList.size(); i++) {
				if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
					Purchase purchase = new Purchase(dataList.get(i));
					// Keyed by SKU, so a later entry for the same product replaces an earlier one.
					inventory.purchaseMap.put(purchase.sku, purchase);
				} else {
					logError("Purchase signature verification failed: " + dataList.get(i));
					verificationFailed = true;
				}
			}
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (continuationToken != null && continuationToken.length() > 0);
		return verificationFailed ? -1003 : 0;
	}

	private int querySkuDetails(final IInAppBillingService store, final String packageName,
			final List<String> moreSkus, final Inventory inventory) throws RemoteException, JSONException {
		// Starts from the owned SKUs and appends each entry of moreSkus not already present,
		// keeping order and dropping duplicates.
		ArrayList<String> skus = new ArrayList<String>(inventory.purchaseMap.keySet());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		// the service lists at most 20 products per request
		for (int start = 0; start < skus.size(); start += 20) {
			Bundle request = new Bundle();
			// The subList is copied because putStringArrayList takes an ArrayList. For example, 45
			// SKUs go out as [0,20), [20,40) and [40,45).
			request.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus.subList(start, Math.min(start + 20, skus.size()))));
			Bundle details = store.getSkuDetails(3, packageName, "inapp", request);
			ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
			// A missing DETAILS_LIST is an error even when the code reads OK; that case becomes
			// -1002.
			if (detailsList == null) {
				int response = getResponseCodeFromBundle(details);
				logDebug("getSkuDetails answered " + getResponseDesc(response));
				return response != 0 ? response : -1002;
			}
			for (String json : detailsList) {
				SkuDetails sku = new SkuDetails(json);
				inventory.skuMap.put(sku.sku, sku);
			}
		}
		// With no owned SKUs and no moreSkus the loop never runs, and 0 is returned.
		return 0;
	}

	/**
	 * true when signature is the signature of data under the app's public key
	 */
	private boolean verifyPurchase(final String data, final String signature) {
		// An empty key or an empty signature fails without any check being tried. A null signature
		// would throw here, which is why handleActivityResult tests for null first.
		if (base64Key == null || base64Key.length() == 0 || signature.length() == 0) {
			logError("No key or no signature to check the purchase with.");
			return false;
		}
		try {
			// The key is decoded and parsed again on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the purchase string, so any change in
			// the string fails verification.
			verifier.update(data.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Every exception counts as not verified, including bad base64, a malformed key and a
			// missing algorithm. None of them escapes to the caller.
			logError("Purchase signature could not be checked: " + e);
			return false;
		}
	}
}
