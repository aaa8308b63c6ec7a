package com.lanritix;

import android.widget.CompoundButton;

final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final GlobalSettingsFragment settingsFragment;

    SettingsCheckedListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Checking and unchecking are handled alike; isChecked is not passed on to saveExtraSwitch.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GlobalSettingsFragment.saveExtraSwitch(settingsFragment);
    }
}
