/*
 * Starts an in-app purchase when the app is not licensed and the network is connected. With no
 * network it shows an alert instead, and a licensed app ignores the click.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.view.View;

import com.ixvimex.iabilling.InAppManager;
import com.ixvimex.support.InAppPurchases;
import com.ixvimex.support.NetworkStatusReceiver;

final class PurchaseClickListener implements View.OnClickListener {
    final GlobalSettingsFragment settingsFragment;

    PurchaseClickListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The license is checked first, so a licensed app never reaches the network check.
        if (!InAppPurchases.getInstance().isLicensed()) {
            if (NetworkStatusReceiver.isNetworkConnected()) {
                InAppManager.getInstance().startPurchase();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.getActivity());
                builder.setMessage(StringIds.network_alert_message).setTitle(StringIds.network_alert_title).setIcon(DrawableIds.icon);
                // EmptyDialogListener does nothing, so OK only closes the alert.
                builder.setPositiveButton(StringIds.ok, new EmptyDialogListener(settingsFragment));
                builder.create().show();
            }
        }
    }
}
