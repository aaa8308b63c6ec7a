/*
 * This is a dialog OK listener tied to a ProPurchaseCallback. Its click does nothing beyond the
 * dialog's own dismissal.
 */
package com.lanritix;

import android.content.DialogInterface;

final class ProVersionAlertOkListener implements DialogInterface.OnClickListener {
	final ProPurchaseCallback handler;
	ProVersionAlertOkListener(ProPurchaseCallback handler) { this.handler = handler; }
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
