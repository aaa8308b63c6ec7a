/*
 * Dialog button listener whose click empties the shared DownloadableTile cache, whatever button id
 * arrives.
 */
package com.lanritix;

import android.content.DialogInterface;

import com.ixvimex.tiles.DownloadableTile;

final class MapDeleteAllListener implements DialogInterface.OnClickListener {
	final MapFragment fragment;
	MapDeleteAllListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Clears the static cache for all overlays; no redraw is requested here.
		DownloadableTile.clearCache();
	}
}
