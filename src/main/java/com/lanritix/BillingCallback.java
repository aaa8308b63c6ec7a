package com.lanritix;

import com.ixvimex.iabilling.RestoreResultListener;

final class BillingCallback implements RestoreResultListener {
    final GlobalSettingsFragment settingsFragment;

    BillingCallback(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Passes the restore outcome, success or failure, to access$100 unchanged.
     */
    @Override
    public final void onRestoreResult(boolean success) {
        GlobalSettingsFragment.access$100(settingsFragment, success);
    }
}
