package com.lanritix;

import android.content.DialogInterface;

import com.ixvimex.activecaptain.ActiveCaptainManager;

final class ConfirmLogoutDialogListener
        implements DialogInterface.OnClickListener {
    final GlobalSettingsFragment settingsFragment;

    ConfirmLogoutDialogListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * access$2400 runs first, and the sync is started only after it returns.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalSettingsFragment.access$2400(settingsFragment);
        ActiveCaptainManager.getInstance().runSyncNow();
    }
}
