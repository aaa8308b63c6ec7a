/*
 * Connects a settings button to the fragment it was created with. The fragment's static helper
 * holds the logic and receives that fragment as its argument.
 */
package com.lanritix;

import android.view.View;

final class SettingsActionClickListener implements View.OnClickListener {
    final GlobalSettingsFragment settingsFragment;

    SettingsActionClickListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Every click goes to onAcUpdateClicked unconditionally.
     */
    @Override
    public final void onClick(View view) {
        GlobalSettingsFragment.onAcUpdateClicked(settingsFragment);
    }
}
