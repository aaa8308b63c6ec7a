/*
 * Positive-button handler with an empty onClick, used where the dialog only needs to close; the
 * fragment it holds is not read here.
 */
package com.lanritix;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
    final GlobalSettingsFragment settingsFragment;

    EmptyDialogListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
