package com.ixvimex.activecaptain;

import android.content.DialogInterface;

/**
 * Its click does nothing extra; the dialog button dismisses on its own.
 */
final class DismissDialogListener2 implements DialogInterface.OnClickListener {
	
	DismissDialogListener2(MarkerInfoFragment markerInfoFragment) {
		owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
	

	final MarkerInfoFragment owner;
}
