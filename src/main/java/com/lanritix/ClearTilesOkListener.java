package com.lanritix;

import android.content.DialogInterface;

import com.ixvimex.tiles.TileOverlay;

final class ClearTilesOkListener implements DialogInterface.OnClickListener {
	final MapFragment fragment;
	ClearTilesOkListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Clears the static cache for all overlays; no redraw is requested here.
		TileOverlay.clearCache();
	}
}
