/*
 * Saves the default route speed typed into the settings field when the keyboard's done action
 * fires. The text is parsed with a comma accepted as the decimal separator, then converted by
 * Utility.speedMS. The result goes both to the RouteManager's defaultSpeed and under
 * "routemanager_speed" in its prefs editor. Empty or unparsable input shows the current
 * defaultSpeed again. Every done action toggles the soft keyboard afterwards, and only done is
 * reported as handled.
 */
package com.lanritix;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixvimex.support.Utility;

final class SpeedEditorActionListener implements TextView.OnEditorActionListener {
    final GlobalSettingsFragment settingsFragment;

    SpeedEditorActionListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (settingsFragment.speedField.getText().toString().length() > 0) {
                settingsFragment.speedField.setText(settingsFragment.speedField.getText().toString());

                try {
                    Float f = Float.parseFloat(settingsFragment.speedField.getText().toString().replace(",", "."));
                    RouteManager manager = settingsFragment.unitPrefs;
                    manager.defaultSpeed = Float.valueOf(Utility.speedMS(f.floatValue()));
                    // This only goes into prefsEditor; no apply or commit happens here, so saving
                    // to disk depends on that editor being committed elsewhere.
                    manager.prefsEditor.putFloat("routemanager_speed", manager.defaultSpeed);
                } catch (NumberFormatException e) {
                    // A parse failure brings back the current display without changing
                    // defaultSpeed.
                    settingsFragment.speedField.setText(Utility.speedStringNumber(settingsFragment.unitPrefs.defaultSpeed));
                }
            } else {
                settingsFragment.speedField.setText(Utility.speedStringNumber(settingsFragment.unitPrefs.defaultSpeed));
            }
            ((InputMethodManager) settingsFragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(2, 0);
            // Reached for empty, failed and valid input alike, right after the keyboard toggle.
            handled = true;
        }
        return handled;
    }
}
