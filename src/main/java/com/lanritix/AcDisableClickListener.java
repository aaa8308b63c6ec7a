/*
 * Dialog button handler that calls GlobalSettingsFragment.disableAc on its fragment and does
 * nothing else.
 */
package com.lanritix;

import android.content.DialogInterface;

final class AcDisableClickListener
        implements DialogInterface.OnClickListener {
    final GlobalSettingsFragment settingsFragment;

    AcDisableClickListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Runs disableAc only; unlike the delete-all choice, the stored data is kept.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalSettingsFragment.disableAc(settingsFragment);
    }
}
