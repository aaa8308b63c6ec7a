/*
 * Parses one entry of DETAILS_LIST. productId is required and throws JSONException when missing,
 * while a missing title, price or description becomes an empty string through optString.
 */
package com.ixvimex.iabilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of a product, read from the details JSON of the billing service
 */
public final class SkuDetails {
	public final String sku;
	public final String title;
	public final String price;
	public final String description;

	SkuDetails(final String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		sku = object.getString("productId");
		title = object.optString("title");
		price = object.optString("price");
		description = object.optString("description");
	}
}
