package com.lanritix;

import android.content.DialogInterface;

/**
 * Button with no action; the dialog closes after the click.
 */
final class PermissionDismissListener implements DialogInterface.OnClickListener {
	final MapFragment fragment;
	PermissionDismissListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
