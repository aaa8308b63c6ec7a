/*
 * Unlike Play's generated Stub, an abstract binder whose onTransact passes incoming calls on to a
 * service, this Stub answers from its own state and adds offer, markOwned and publicKey.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the interface of the Google Play in-app billing service (version 3), which is not
 * served. Stub is a store that answers unpaid: it knows the products a test offers, owns nothing
 * and completes no purchase. Only a test's own call (markOwned) makes a product owned; the
 * purchase data of an owned product is signed with the store's own key (publicKey()), so the app
 * accepts it only when its key is that one.
 */
public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	public static class Stub extends Binder implements IInAppBillingService {
		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		private final Map<String, JSONObject> offered = new LinkedHashMap<String, JSONObject>();
		private final Set<String> owned = new LinkedHashSet<String>();
		private KeyPair keys;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The store behind a bound binder; a binder from elsewhere gets a stand-in store of its own
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInAppBillingService) {
				return (IInAppBillingService) local;
			}
			// The real asInterface wraps a remote binder in a proxy to Play; here a new, empty
			// store is returned.
			return new Stub();
		}

		/**
		 * Test call: the store lists this in-app product
		 */
		public final void offer(String sku, String title, String price, String description) {
			try {
				JSONObject details = new JSONObject();
				details.put("productId", sku);
				details.put("type", "inapp");
				details.put("title", title);
				details.put("price", price);
				details.put("description", description);
				offered.put(sku, details);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}

		/**
		 * Test call: this user owns the product
		 */
		public final void markOwned(String sku) {
			owned.add(sku);
		}

		/**
		 * The base64 X.509 public key that checks this store's signatures
		 */
		public final String publicKey() {
			return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
		}

		private KeyPair keys() {
			if (keys == null) {
				try {
					KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
					generator.initialize(2048);
					keys = generator.generateKeyPair();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			return keys;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			// 0 OK, 3 billing unavailable: only version 3 in-app products are sold here
			return (apiVersion == 3 && "inapp".equals(type)) ? 0 : 3;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle reply = new Bundle();
			ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
			if (apiVersion != 3 || skus == null) {
				// 5: developer error
				reply.putInt("RESPONSE_CODE", 5);
				return reply;
			}
			ArrayList<String> details = new ArrayList<String>();
			for (String sku : skus) {
				if (offered.containsKey(sku) && "inapp".equals(type)) {
					details.add(offered.get(sku).toString());
				}
			}
			reply.putInt("RESPONSE_CODE", 0);
			reply.putStringArrayList("DETAILS_LIST", details);
			return reply;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle reply = new Bundle();
			// 7: item already owned; 3: billing unavailable, no purchase is completed here
			reply.putInt("RESPONSE_CODE", owned.contains(sku) ? 7 : 3);
			return reply;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle reply = new Bundle();
			ArrayList<String> items = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			if ("inapp".equals(type)) {
				try {
					for (String sku : owned) {
						JSONObject purchase = new JSONObject();
						purchase.put("packageName", packageName);
						purchase.put("productId", sku);
						purchase.put("purchaseState", 0);
						purchase.put("purchaseToken", packageName + ":" + sku);
						String json = purchase.toString();
						// Play signs with the private half of the app's licence key; this pair is
						// made for each Stub, so only publicKey() verifies it.
						Signature signer = Signature.getInstance("SHA1withRSA");
						signer.initSign(keys().getPrivate());
						signer.update(json.getBytes("UTF-8"));
						items.add(sku);
						data.add(json);
						signatures.add(Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
					}
				} catch (Exception e) {
					// 6: error
					reply.putInt("RESPONSE_CODE", 6);
					return reply;
				}
			}
			reply.putInt("RESPONSE_CODE", 0);
			reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
			reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return reply;
		}
	}
}
