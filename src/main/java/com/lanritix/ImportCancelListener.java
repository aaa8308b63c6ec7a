/*
 * Dialog button listener paired with ImportConfirmListener; unlike it, this one never calls
 * importData, so importedData stays unimported.
 */
package com.lanritix;

import android.content.DialogInterface;

/**
 * Button with no action; the dialog closes after the click.
 */
final class ImportCancelListener implements DialogInterface.OnClickListener {
	final MapFragment fragment;
	ImportCancelListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
