/*
 * Picks one of three outcomes once billing reports ready: the purchase screen, a network alert, or
 * a no-product alert. It reads the shared product list of the InAppManager singleton. The
 * MapFragment serves as the context for the dialogs and starts the purchase activity, so any
 * result returns to that fragment.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.iabilling.InAppManager;
import com.ixvimex.iabilling.InAppPurchaseProductActivity;
import com.ixvimex.iabilling.ReadyListener;
import com.ixvimex.support.NetworkStatusReceiver;

import java.util.LinkedList;

/**
 * Runs once billing is ready. It starts the pro version purchase when a product exists and the
 * network is up; otherwise it shows an alert.
 */
final class ProPurchaseCallback implements ReadyListener {
	final MapFragment fragment;
	ProPurchaseCallback(MapFragment fragment) { this.fragment = fragment; }
	@Override
	public final void onReady() {
		// Only the list's size is used. The product id sent comes from AppConstants.simpleName,
		// not from the list.
		LinkedList<String> products = InAppManager.getInstance().products;
		Log.i("Test inapp pro", " Found: "+products.size()+" title to purchase");
		if(products.size()>0) { //Found new products for purchase
			// The network is checked only when products were found, so an empty list shows its
			// alert even offline.
			if (NetworkStatusReceiver.isNetworkConnected()) {
				Intent intentPurchase = new Intent(fragment.getActivity(), InAppPurchaseProductActivity.class);
				// Product id example: a simpleName of "Abc" gives "gec.abc.proversion".
				intentPurchase.putExtra("com.ixvimex.iabbilling.product_info_string", "gec." + AppConstants.simpleName.toLowerCase() + ".proversion");
				
				// Started through the fragment with request code 0.
				fragment.startActivityForResult(intentPurchase, 0);				
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
	    		builder.setMessage(StringIds.network_alert_message)
	    		       .setTitle(StringIds.network_alert_title)
	    		       .setIcon(DrawableIds.icon);
	    		builder.setPositiveButton(StringIds.ok, new PurchaseNetworkAlertListener(this));
	    		AlertDialog dialog = builder.create();
	    		dialog.show();
			}
		} else {
			// Reached when the list is empty. This alert reuses the network title but has its own
			// message and OK listener.
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    		builder.setMessage("Not fond pro version available for purchase")
    		       .setTitle(StringIds.network_alert_title)
    		       .setIcon(DrawableIds.icon);
    		builder.setPositiveButton(StringIds.ok, new ProVersionAlertOkListener(this));
    		AlertDialog dialog = builder.create();
    		dialog.show();
		}
	}
}
