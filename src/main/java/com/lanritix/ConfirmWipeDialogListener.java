package com.lanritix;

import android.content.DialogInterface;

final class ConfirmWipeDialogListener
        implements DialogInterface.OnClickListener {
    final GlobalSettingsFragment settingsFragment;
    final boolean wipeData;

    ConfirmWipeDialogListener(GlobalSettingsFragment fragment, boolean flag) {
        settingsFragment = fragment;
        wipeData = flag;
    }

    /**
     * finish() only schedules the end of the activity, so access$300 still runs afterwards with
     * the flag fixed at construction.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        settingsFragment.getActivity().finish();
        GlobalSettingsFragment.access$300(settingsFragment, wipeData);
    }
}
