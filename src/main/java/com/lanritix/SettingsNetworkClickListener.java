/*
 * Connects a settings button to the fragment's static requestSupportEmail. That helper is called
 * with the fragment this listener was created with, and only when InAppPurchases reports no
 * license.
 */
package com.lanritix;

import android.view.View;

import com.ixvimex.support.InAppPurchases;

final class SettingsNetworkClickListener implements
        View.OnClickListener {
    final GlobalSettingsFragment settingsFragment;

    SettingsNetworkClickListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Licensed users get no response; only unlicensed ones reach requestSupportEmail.
        if (!InAppPurchases.getInstance().isLicensed())
            GlobalSettingsFragment.requestSupportEmail(settingsFragment);
    }
}
