package com.lanritix;

import android.view.View;

import com.ixvimex.iabilling.InAppManager;

final class SettingsButtonClickListener implements View.OnClickListener {
    final GlobalSettingsFragment settingsFragment;

    SettingsButtonClickListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Every click starts a restore of the purchases, with no checks; BillingCallback gets the result.
     */
    @Override
    public final void onClick(View v) {
        InAppManager.getInstance().restorePurchases();
    }
}
