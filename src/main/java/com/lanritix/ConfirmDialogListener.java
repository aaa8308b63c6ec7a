package com.lanritix;

import android.content.DialogInterface;

final class ConfirmDialogListener
        implements DialogInterface.OnClickListener {
    final GlobalSettingsFragment settingsFragment;

    ConfirmDialogListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Runs access$2400 only; unlike the logout confirmation, no sync is started.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalSettingsFragment.access$2400(settingsFragment);
    }
}
