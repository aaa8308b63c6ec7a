/*
 * Receives the result of In-app Billing setup, logs it, and sets the shared InAppManager's
 * setupDone flag only when setup succeeded.
 */
package com.ixvimex.iabilling;

import android.util.Log;

import com.ixvimex.iabilling.util.IabResult;
import com.ixvimex.iabilling.util.OnIabSetupFinishedListener;

public final class InAppSetupListener implements OnIabSetupFinishedListener {
	final InAppManager manager;
	public InAppSetupListener(final InAppManager manager) {
		this.manager = manager;
	}
	@Override
	public final void onIabSetupFinished(final IabResult result) { 
        if (!result.isSuccess()) {
        	Log.d("InAppManager", "Problem setting up In-app Billing: " + result);
        } else {
        	Log.d("InAppManager", "Succesfully finished setting up In-app Billing: " + result);
        	// The flag is never set back to false here, so a later failed setup leaves an earlier
        	// true value in place.
        	manager.setupDone = true;
        }
    }
}
