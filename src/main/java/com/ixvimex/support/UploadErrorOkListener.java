/*
 * OK-button handler for the upload error dialog; tapping it finishes the activity held by the
 * upload task's owner.
 */
package com.ixvimex.support;

import android.content.DialogInterface;

final class UploadErrorOkListener implements DialogInterface.OnClickListener {

	final UploadErrorDialog parent;
	
	UploadErrorOkListener(UploadErrorDialog pt) 
	{ 
	    parent = pt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.parent.owner.activity.finish(); // close the activity
	}
}
