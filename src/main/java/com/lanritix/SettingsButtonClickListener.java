package com.lanritix;

import android.view.View;

final class SettingsButtonClickListener implements View.OnClickListener {
    final GlobalSettingsFragment settingsFragment;

    SettingsButtonClickListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Every click is forwarded to access$1400 with no checks.
     */
    @Override
    public final void onClick(View v) {
        GlobalSettingsFragment.access$1400(settingsFragment);
    }
}
