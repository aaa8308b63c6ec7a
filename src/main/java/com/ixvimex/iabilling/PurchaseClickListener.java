/*
 * Click handler that passes its stored product to the adapter target's purchase method, just as
 * BuyClickListener does.
 */
package com.ixvimex.iabilling;

import android.view.View;

final class PurchaseClickListener implements View.OnClickListener {
	final ProductListAdapter owner;
	final Product product;
	PurchaseClickListener(final ProductListAdapter owner, final Product product) { 
		this.owner = owner;
		this.product = product;
	}
	@Override
	public final void onClick(final View view) {
		owner.target.purchase(product);
	}
}
