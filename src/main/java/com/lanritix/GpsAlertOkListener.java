/*
 * Dialog button listener built with the map fragment; the click ignores both the dialog and the
 * button id.
 */
package com.lanritix;

import android.content.DialogInterface;

/**
 * Button with no action; the dialog closes after the click.
 */
final class GpsAlertOkListener implements DialogInterface.OnClickListener {
	final MapFragment fragment;
	GpsAlertOkListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
	public final void onClick(DialogInterface dialog, int id) {}
}
