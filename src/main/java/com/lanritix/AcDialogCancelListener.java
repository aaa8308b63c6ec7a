/*
 * Cancel handler for a settings dialog: puts the fragment's acSwitch back to checked, because no
 * disabling step runs on cancel.
 */
package com.lanritix;

import android.content.DialogInterface;

final class AcDialogCancelListener
        implements DialogInterface.OnCancelListener {
    final GlobalSettingsFragment settingsFragment;

    AcDialogCancelListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Cancelling the dialog, rather than choosing a button, sets acSwitch back to checked.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        settingsFragment.acSwitch.setChecked(true);
    }
}
