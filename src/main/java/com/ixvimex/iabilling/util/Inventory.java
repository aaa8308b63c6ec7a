/*
 * Holds the result of IabHelper's inventory query: owned purchases and store listings, both in
 * HashMaps keyed by SKU.
 */
package com.ixvimex.iabilling.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Products listed by the store and products owned, each by SKU
 */
public final class Inventory {
	public final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	public final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	/**
	 * Returns null for a SKU the store did not list.
	 */
	public final SkuDetails getSkuDetails(final String sku) {
		return skuMap.get(sku);
	}
}
