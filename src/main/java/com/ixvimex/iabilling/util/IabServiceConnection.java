/*
 * Sets IabHelper.service when the service binds and clears it when it drops. The flags set here
 * decide whether the helper's later checks pass.
 */
package com.ixvimex.iabilling.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * The connection to the billing service: once bound it checks that version 3 in-app billing is
 * supported, marks the helper set up and tells the setup listener.
 */
public final class IabServiceConnection implements ServiceConnection {
	final IabHelper helper;
	final OnIabSetupFinishedListener listener;

	public IabServiceConnection(final IabHelper helper, final OnIabSetupFinishedListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		// If the helper was disposed before the bind completed, it is left untouched and no
		// listener is told.
		if (helper.disposed) {
			return;
		}
		helper.logDebug("Billing service connected.");
		helper.service = IInAppBillingService.Stub.asInterface(binder);
		String packageName = helper.context.getPackageName();
		IabResult result;
		try {
			// "subs" is probed only after "inapp" answers 0. On any other code setupDone stays
			// false, so checkSetupDone keeps refusing work.
			int response = helper.service.isBillingSupported(3, packageName, "inapp");
			if (response != 0) {
				helper.subscriptionsSupported = false;
				result = new IabResult(response, "In-app billing version 3 is not supported.");
			} else {
				helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs") == 0;
				helper.setupDone = true;
				result = new IabResult(0, "Setup successful.");
			}
		} catch (RemoteException e) {
			// setupDone also stays false after a RemoteException, although service has already
			// been assigned.
			result = new IabResult(-1001, "Remote exception while setting up in-app billing.");
		}
		if (listener != null) {
			listener.onIabSetupFinished(result);
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		helper.logDebug("Billing service disconnected.");
		// Only the service reference is cleared; setupDone and subscriptionsSupported keep their
		// values.
		helper.service = null;
	}
}
