/*
 * When the speed field gains focus, it is cleared and the soft keyboard is toggled so the user
 * types a new value. Losing focus does nothing, so a value is saved only through the done action
 * in SpeedEditorActionListener.
 */
package com.lanritix;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SpeedFocusChangeListener implements View.OnFocusChangeListener {
    final GlobalSettingsFragment settingsFragment;

    SpeedFocusChangeListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            settingsFragment.speedField.setText("");
            ((InputMethodManager) settingsFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(1, 0);
        }
    }
}
