/*
 * Positive button listener that imports the data the map fragment kept in importedData.
 */
package com.lanritix;

import android.content.DialogInterface;
import android.util.Log;

final class ImportConfirmListener implements DialogInterface.OnClickListener {
	final MapFragment fragment;
	ImportConfirmListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		try {
			// Retries importing importedData. A failure is only logged, with nothing shown to the
			// user.
			fragment.importData(fragment.importedData);
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null", so logging cannot fail on
			// a null message.
			Log.e("PROVA", String.valueOf(e.getMessage()), e);
		}
	}
}
