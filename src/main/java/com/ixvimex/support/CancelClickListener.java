/*
 * Negative-button handler for the too-many-devices dialog; it does nothing, so the dialog simply
 * closes on tap.
 */
package com.ixvimex.support;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final ExceededDevicesDialog parent;
	
	CancelClickListener(ExceededDevicesDialog pt) 
	{ 
	    parent = pt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Close dialog
	}
}
