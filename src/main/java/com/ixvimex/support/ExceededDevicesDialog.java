package com.ixvimex.support;

import android.app.AlertDialog;

import com.lanritix.StringIds;

/**
 * Shown through runOnUiThread when the server reports too many devices. Send email hands off to
 * SendEmailClickListener, and Cancel only closes.
 */
final class ExceededDevicesDialog implements Runnable{
	
	final InAppPurchases owner;
	ExceededDevicesDialog(InAppPurchases purchase) 
	{ 
	    owner = purchase;
	}
	
	public final void run() {

		// Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
	    builder.setMessage(StringIds.exceeding_devices)
	    	   .setTitle(StringIds.account_error);
	    builder.setPositiveButton(StringIds.sendemail, new SendEmailClickListener(this));
	    builder.setNegativeButton(StringIds.cancel_button, new CancelClickListener(this));

	    // Create the AlertDialog object and show it
	    builder.create().show();
	}
}
