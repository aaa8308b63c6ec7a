/*
 * This is the OK button of the offline alert in ProductSelectClickListener. It keeps its handler,
 * but clicking it does nothing beyond dismissal.
 */
package com.lanritix;

import android.content.DialogInterface;

final class NetworkAlertOkListener implements DialogInterface.OnClickListener {
	final ProductSelectClickListener handler;
	NetworkAlertOkListener(ProductSelectClickListener handler) { this.handler = handler; }
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
