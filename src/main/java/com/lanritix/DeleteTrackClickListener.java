/*
 * Passes a delete-track click to the map menu as result code 16. RecordButtonListener treats code
 * 16 as discarding the current track.
 */
package com.lanritix;

import android.util.Log;
import android.view.View;

final class DeleteTrackClickListener implements View.OnClickListener {
	final MapMenu panel;
	DeleteTrackClickListener(MapMenu menu) { this.panel = menu; } 
	@Override
    public final void onClick(View v) {
		panel.notifyResult(16);
    	Log.v("TAG", "elimina traccia");
	}
}
