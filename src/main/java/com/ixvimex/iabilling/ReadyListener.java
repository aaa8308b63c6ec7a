/*
 * Callback run once a product details query has stored its results.
 */
package com.ixvimex.iabilling;

public interface ReadyListener {
	public void onReady();
}
