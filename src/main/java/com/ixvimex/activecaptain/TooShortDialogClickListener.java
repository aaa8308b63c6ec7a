/*
 * Button listener for the too-short dialog. Its onClick ignores its arguments and changes nothing
 * in the owning fragment.
 */
package com.ixvimex.activecaptain;

import android.content.DialogInterface;

/**
 * Its click does nothing extra; the dialog button dismisses on its own.
 */
final class TooShortDialogClickListener implements DialogInterface.OnClickListener {
	
	TooShortDialogClickListener(MarkerInfoFragment markerInfoFragment) {
		owner = markerInfoFragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
	

	final MarkerInfoFragment owner;
}
