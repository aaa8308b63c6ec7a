/*
 * Handles the buy button on a product screen. When the network is up, it starts a billing purchase
 * flow for the fragment's product by driving the shared IabHelper step by step: the checks, the
 * async flag, the buy intent request, the recorded flow state and the intent launch. The helper
 * state set here must match what the helper's result handling reads later. Every failure path ends
 * the async flag and reports through the manager's purchase handler. When the network is down, it
 * shows an alert instead.
 */
package com.ixvimex.iabilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.lanritix.DrawableIds;
import com.lanritix.StringIds;
import com.ixvimex.iabilling.util.IabHelper;
import com.ixvimex.iabilling.util.IabResult;
import com.ixvimex.iabilling.util.OnIabPurchaseFinishedListener;
import com.ixvimex.support.NetworkStatusReceiver;

final class BuyButtonListener implements View.OnClickListener {
	final InAppPurchaseFragment fragment;
	BuyButtonListener(final InAppPurchaseFragment fragment) { 
		this.fragment = fragment;
	}
	@Override
	public final void onClick(final View view) {
		if (NetworkStatusReceiver.isNetworkConnected()) {
        	InAppManager manager = InAppManager.getInstance();
        	Activity activity = fragment.getActivity();
    		// Clears any async state left by an earlier operation, so that the flag set below
    		// starts from a clean state.
    		manager.iabHelper.flagEndAsync();
    		IabHelper helper = manager.iabHelper;
			String sku = fragment.product.sku;
			OnIabPurchaseFinishedListener listener = manager.purchaseHandler;

			String itemType = "inapp";
			helper.checkNotDisposed();
	        helper.checkSetupDone("launchPurchaseFlow");
	        helper.flagStartAsync("launchPurchaseFlow");

	        if (itemType.equals("subs") && !helper.subscriptionsSupported) {
	            IabResult r = new IabResult(-1009,
	                    "Subscriptions are not available.");
	            helper.flagEndAsync();
	            if (listener != null) listener.onIabPurchaseFinished(r, null);
	            return;
	        }

	        try {
	            helper.logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
	            Bundle buyIntentBundle = helper.service.getBuyIntent(3, helper.context.getPackageName(), sku, itemType,
	                                "YOUR_DEVELOPER_PAYLOAD");
	            // A non-zero response code means the buy intent was refused; the flow ends here,
	            // before the bundle's intent is read.
	            int response = helper.getResponseCodeFromBundle(buyIntentBundle);
	            if (response != 0) {
	                helper.logError("Unable to buy item, Error response: " + IabHelper.getResponseDesc(response));
	                helper.flagEndAsync();
	                IabResult r = new IabResult(response, "Unable to buy item");
	                if (listener != null) listener.onIabPurchaseFinished(r, null);
	                return;
	            }

	            PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
	            helper.logDebug("Launching buy intent for " + sku + ". Request code: " + 10001);
	            // The request code, listener and item type are stored on the helper, which
	            // InAppPurchaseProductActivity hands its activity results to, so that the
	            // returning result can be tied to this flow and passed to the manager's purchase
	            // handler.
	            helper.requestCode = 10001;
	            helper.purchaseListener = listener;
	            helper.purchasingItemType = itemType;
	            // The result comes back to the hosting activity with request code 10001; the empty
	            // Intent and the zero flag values add nothing to the launched intent.
	            activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
	                    10001,
	                    new Intent(),
	                    Integer.valueOf(0), Integer.valueOf(0),
	                    Integer.valueOf(0));
	        }
	        catch (IntentSender.SendIntentException e) {
	            // Clearing the async flag on each exception lets a later purchase start; a failure
	            // result is then reported to the listener.
	            helper.logError("SendIntentException while launching purchase flow for sku " + sku);
	            e.printStackTrace();
	            helper.flagEndAsync();

	            IabResult r = new IabResult(-1004, "Failed to send intent.");
	            if (listener != null) listener.onIabPurchaseFinished(r, null);
	        }
	        catch (RemoteException e) {
	            helper.logError("RemoteException while launching purchase flow for sku " + sku);
	            e.printStackTrace();
	            helper.flagEndAsync();

	            IabResult r = new IabResult(-1001, "Remote exception while starting purchase flow");
	            if (listener != null) listener.onIabPurchaseFinished(r, null);
	        }
		} else {
			// No billing call is made without a network; the OK button is handled by a
			// NetworkAlertClickListener bound to the fragment.
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
	    	builder.setMessage(StringIds.network_alert_message)
	    	.setTitle(StringIds.network_alert_title)
	    	.setIcon(DrawableIds.icon);
	    	builder.setPositiveButton(StringIds.ok, new NetworkAlertClickListener(fragment));
	    	builder.create().show();
		}
	} 
}
