package com.ixvimex.support;

import android.app.AlertDialog;

import com.lanritix.StringIds;

/**
 * Shown when the upload reply reports an error. Its OK button closes the activity.
 */
final class UploadErrorDialog implements Runnable {
	
	final UploadFileTask parent;

	UploadErrorDialog(UploadFileTask pt) 
	{ 
	    parent = pt;
	}

	public final void run() {

		// Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(parent.owner.activity);
	    builder.setMessage(StringIds.general_error)
	    	   .setTitle(StringIds.account_error);
	    builder.setPositiveButton(StringIds.ok, new UploadErrorOkListener(this));

	    // Create the AlertDialog object and show it
	    builder.create().show();
	}
}
