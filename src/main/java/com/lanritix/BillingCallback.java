/*
 * Passes the billing library's restore callback back to the settings fragment this object was
 * created with; the fragment's static helper shows the result.
 */
package com.lanritix;

import com.ixvimex.iabilling.RestoreResultListener;

final class BillingCallback implements RestoreResultListener {
    final GlobalSettingsFragment settingsFragment;

    BillingCallback(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Passes the restore outcome, success or failure, to showRestorePurchasesDialog unchanged.
     */
    @Override
    public final void onRestoreResult(boolean success) {
        GlobalSettingsFragment.showRestorePurchasesDialog(settingsFragment, success);
    }
}
