/*
 * Hosts the product purchase fragment and forwards activity results to the billing helper, which
 * is how the buy intent launched by BuyButtonListener reports back; only results the helper does
 * not handle reach the default handling.
 */
package com.ixvimex.iabilling;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanritix.FragmentHostActivity;

public class InAppPurchaseProductActivity extends FragmentHostActivity {

	@Override
	protected final Fragment createFragment() {
		return new InAppPurchaseFragment();
	}
	
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Pass on the activity result to the helper for handling
        if (!InAppManager.getInstance().iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
