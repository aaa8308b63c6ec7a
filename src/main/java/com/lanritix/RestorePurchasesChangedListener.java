/*
 * Dialog button handler that closes the settings activity and passes its stored flag on to
 * broadcastRestorePurchases.
 */
package com.lanritix;

import android.content.DialogInterface;

final class RestorePurchasesChangedListener
        implements DialogInterface.OnClickListener {
    final GlobalSettingsFragment settingsFragment;
    /**
     * Set once at construction and passed on unchanged at every click.
     */
    final boolean wipeData;

    RestorePurchasesChangedListener(GlobalSettingsFragment fragment, boolean flag) {
        settingsFragment = fragment;
        wipeData = flag;
    }

    /**
     * finish() only schedules the end of the activity, so broadcastRestorePurchases still runs afterwards with
     * the flag fixed at construction.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        settingsFragment.getActivity().finish();
        GlobalSettingsFragment.broadcastRestorePurchases(settingsFragment, wipeData);
    }
}
