package com.lanritix;

import android.widget.CompoundButton;

final class SettingsToggleListener
        implements CompoundButton.OnCheckedChangeListener {
    final GlobalSettingsFragment settingsFragment;

    SettingsToggleListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Both states are handled alike; isChecked is ignored and onAcSwitchChanged decides.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GlobalSettingsFragment.onAcSwitchChanged(settingsFragment);
    }
}
