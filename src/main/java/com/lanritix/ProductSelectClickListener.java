/*
 * Starts a tile purchase when the button is clicked. Online, once billing setup is done, it sends
 * the full tile list to the billing manager and to the product selection screen. Offline, it shows
 * a network alert instead.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.ixvimex.iabilling.InAppSelectProductActivity;
import com.ixvimex.support.NetworkStatusReceiver;
import com.ixvimex.support.TilesDatabase;

final class ProductSelectClickListener implements View.OnClickListener {
	final MapFragment fragment;
	ProductSelectClickListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
    public final void onClick(View v) {
    	if (NetworkStatusReceiver.isNetworkConnected()) {
    		// If billing setup is not done, the click does nothing and shows no message.
    		if (fragment.billingManager.setupDone) {
				String productsList = TilesDatabase.getInstance().listAllTiles();
				// An empty list means there is nothing to buy, so nothing starts. Otherwise the
				// same string goes to purchase and, as an extra, to InAppSelectProductActivity.
				if (!productsList.equals("")) {
					fragment.billingManager.purchase(productsList);
					Intent productSelect = new Intent(fragment.mapView.getContext(), InAppSelectProductActivity.class);
					productSelect.putExtra("com.ixvimex.iabbilling.products_list_string", productsList);
					fragment.mapView.getContext().startActivity(productSelect);				
				}
			}
    	} else {
    		// The offline alert has only an OK button, and its listener does nothing.
    		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    		builder.setMessage(StringIds.network_alert_message)
    		       .setTitle(StringIds.network_alert_title)
    		       .setIcon(DrawableIds.icon);
    		builder.setPositiveButton(StringIds.ok, new NetworkAlertOkListener(this));
    		AlertDialog dialog = builder.create();
    		dialog.show();
    	}
    }
}
