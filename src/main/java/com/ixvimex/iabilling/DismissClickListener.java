/*
 * Click handler that closes the adapter's target through InAppSelectProductFragment.close, the
 * same action CloseClickListener performs.
 */
package com.ixvimex.iabilling;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final ProductListAdapter owner;
	DismissClickListener(final ProductListAdapter owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(final View view) {
    	InAppSelectProductFragment.close(owner.target);
	} 
}
