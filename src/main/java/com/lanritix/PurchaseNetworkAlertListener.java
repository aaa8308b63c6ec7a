/*
 * This is a dialog button listener tied to a ProPurchaseCallback. Its click does nothing beyond
 * the dialog's own dismissal.
 */
package com.lanritix;

import android.content.DialogInterface;

final class PurchaseNetworkAlertListener implements DialogInterface.OnClickListener {
	final ProPurchaseCallback handler;
	PurchaseNetworkAlertListener(ProPurchaseCallback handler) { this.handler = handler; }
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
