/*
 * This is the cancel button of the tile-login dialog built in MapBroadcastReceiver. Clicking it
 * does nothing beyond the dialog's own dismissal.
 */
package com.lanritix;

import android.content.DialogInterface;

final class LoginDialogCancelListener implements DialogInterface.OnClickListener {
	final MapBroadcastReceiver receiver;
	LoginDialogCancelListener(MapBroadcastReceiver receiver) { this.receiver = receiver; }
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
