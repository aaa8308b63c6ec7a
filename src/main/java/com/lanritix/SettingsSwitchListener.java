package com.lanritix;

import android.widget.CompoundButton;

final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final GlobalSettingsFragment settingsFragment;

    SettingsSwitchListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Both states go to access$2300 alike; isChecked is dropped.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GlobalSettingsFragment.access$2300(settingsFragment);
    }
}
