package com.ixvimex.support;

import android.app.AlertDialog;

import com.lanritix.StringIds;

/**
 * Lists newly found account areas. The message is the comma-separated area names that
 * FetchAppsTask builds.
 */
final class NewAreaDialog implements Runnable{
	
	final InAppPurchases owner;
	final String message;
	
	NewAreaDialog(InAppPurchases purchase, String messageString) 
	{ 
	    owner = purchase;
	    message = messageString;
	}
	
	public final void run() {

		// Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
	    builder.setMessage(message)
	    	   .setTitle(StringIds.account_newarea);
	    builder.setPositiveButton(StringIds.ok, new NewAreaOkListener(this));

	    // Create the AlertDialog object and show it
	    builder.create().show();
	}
}
