/*
 * Passes the ready signal from a product query on to the chooser fragment, so it shows its
 * products as soon as onReady fires.
 */
package com.ixvimex.iabilling;

/**
 * Shows the products in the chooser when their query has ended
 */
final class ProductsReadyListener implements ReadyListener {
	final InAppSelectProductFragment fragment;
	ProductsReadyListener(final InAppSelectProductFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onReady() {
		fragment.showProducts();
	}
}
