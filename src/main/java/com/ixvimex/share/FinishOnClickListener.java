/*
 * Dialog button handler that finishes the given SendToGECAccountActivity, whichever button was
 * pressed.
 */
package com.ixvimex.share;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	final SendToGECAccountActivity sgga;
	
	FinishOnClickListener(SendToGECAccountActivity s) {
		sgga = s;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		sgga.finish();
	}

}
