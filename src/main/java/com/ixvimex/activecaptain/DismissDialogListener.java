/*
 * Dialog click listener holding the ReviewUploadTask it was created with; its onClick takes no
 * action on either.
 */
package com.ixvimex.activecaptain;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	DismissDialogListener(ReviewUploadTask reviewUploadTask) {
		this.owner = reviewUploadTask;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		
	}
	

	final ReviewUploadTask owner;
}
