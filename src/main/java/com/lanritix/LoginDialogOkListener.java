/*
 * This is the OK button of the tile-login dialog. It refreshes the download icon, toggles the
 * controls, and opens GlobalSettingsActivity with a ForceAction extra set to ForceSettingsLogin.
 */
package com.lanritix;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginDialogOkListener implements DialogInterface.OnClickListener {
	final MapBroadcastReceiver receiver;
	LoginDialogOkListener(MapBroadcastReceiver receiver) { this.receiver = receiver; }
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		receiver.fragment.updateDownloadIcon();
		// The hidden flag is flipped first, and setControlsVisible then receives that new value.
		receiver.fragment.controlsHidden = (!receiver.fragment.controlsHidden);
		MapFragment.setControlsVisible(receiver.fragment, receiver.fragment.controlsHidden);					
		Intent globalActivityIntent = new Intent(receiver.fragment.getActivity(), GlobalSettingsActivity.class);
		globalActivityIntent.putExtra("ForceAction", "ForceSettingsLogin");
		receiver.fragment.startActivity(globalActivityIntent);
	}
}
