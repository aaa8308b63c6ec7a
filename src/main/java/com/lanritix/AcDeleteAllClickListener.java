/*
 * Dialog button handler: turns ActiveCaptain off through the settings fragment, then asks the
 * manager to log out and drop the stored data once its sync has stopped.
 */
package com.lanritix;

import android.content.DialogInterface;

import com.ixvimex.activecaptain.ActiveCaptainManager;

final class AcDeleteAllClickListener
        implements DialogInterface.OnClickListener {
    final GlobalSettingsFragment settingsFragment;

    AcDeleteAllClickListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * disableAc stops a running sync; the stored data is deleted once the sync has stopped.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalSettingsFragment.disableAc(settingsFragment);
        ActiveCaptainManager.getInstance().logoutWhenSyncStopped();
    }
}
