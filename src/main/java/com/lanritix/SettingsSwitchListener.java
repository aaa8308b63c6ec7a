/*
 * Connects a switch to the fragment's static onTcSwitchChanged. Only the fragment is passed, so
 * any use of the new state must come from the fragment's own reading of the switch.
 */
package com.lanritix;

import android.widget.CompoundButton;

final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final GlobalSettingsFragment settingsFragment;

    SettingsSwitchListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Both states go to onTcSwitchChanged alike; isChecked is dropped.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GlobalSettingsFragment.onTcSwitchChanged(settingsFragment);
    }
}
