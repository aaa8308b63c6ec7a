/*
 * OK-button handler for the general account error dialog; its empty body leaves only the automatic
 * dismissal.
 */
package com.ixvimex.support;

import android.content.DialogInterface;

final class GeneralErrorOkListener implements DialogInterface.OnClickListener {

	final GeneralErrorDialog parent;
	
	GeneralErrorOkListener(GeneralErrorDialog pt) 
	{ 
	    parent = pt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Close dialog
	}
}
