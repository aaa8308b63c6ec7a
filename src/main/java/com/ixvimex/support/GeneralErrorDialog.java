package com.ixvimex.support;

import android.app.AlertDialog;

import com.lanritix.StringIds;

/**
 * Shown for any server error code other than "0" or "4". It has only an OK button.
 */
final class GeneralErrorDialog implements Runnable {
	
	final InAppPurchases owner;
	GeneralErrorDialog(InAppPurchases purchase) 
	{ 
	    owner = purchase;
	}
	
	public final void run() {

		// Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
	    builder.setMessage(StringIds.general_error)
	    	   .setTitle(StringIds.account_error);
	    builder.setPositiveButton(StringIds.ok, new GeneralErrorOkListener(this));

	    // Create the AlertDialog object and show it
	    builder.create().show();
	}
}
