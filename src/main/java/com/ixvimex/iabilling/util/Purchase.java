/*
 * Keeps only productId from the purchase JSON. Malformed JSON or a missing productId throws
 * JSONException.
 */
package com.ixvimex.iabilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the purchase data JSON that the billing service signs
 */
public final class Purchase {
	public final String sku;

	Purchase(final String json) throws JSONException {
		sku = new JSONObject(json).getString("productId");
	}
}
