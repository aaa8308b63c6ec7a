/*
 * OK-button handler for the new-area notice; the empty body means tapping just dismisses the
 * dialog.
 */
package com.ixvimex.support;

import android.content.DialogInterface;

final class NewAreaOkListener implements DialogInterface.OnClickListener {

	final NewAreaDialog parent;
	
	NewAreaOkListener(NewAreaDialog pt) 
	{ 
	    parent = pt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Close dialog
	}
}
