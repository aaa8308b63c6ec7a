/*
 * IabServiceConnection calls this after its billing support checks or a RemoteException.
 */
package com.ixvimex.iabilling.util;

/**
 * Told when the connection to the billing service is set up or has failed
 */
public interface OnIabSetupFinishedListener {
	public void onIabSetupFinished(IabResult result);
}
