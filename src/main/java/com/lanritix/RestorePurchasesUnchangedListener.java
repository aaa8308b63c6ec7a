/*
 * Dialog button handler for the case where the settings activity only closes and nothing is
 * broadcast, unlike RestorePurchasesChangedListener.
 */
package com.lanritix;

import android.content.DialogInterface;

final class RestorePurchasesUnchangedListener
        implements android.content.DialogInterface.OnClickListener {
    /**
     * Its activity is looked up at click time.
     */
    final GlobalSettingsFragment settingsFragment;

    RestorePurchasesUnchangedListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Closes the hosting activity and does nothing else.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        settingsFragment.getActivity().finish();
    }
}
