/*
 * Checks the safety depth typed into the settings field when the keyboard's done, next or go
 * action fires. The text is parsed with a comma accepted as the decimal separator and clamped to
 * 1..18 in metres or 1..59 in feet. It is then written back with one decimal and stored under
 * "safety" after Utility.depthMeter converts it. Empty or unparsable input brings back the stored
 * value, which is 18 when unset.
 */
package com.lanritix;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixvimex.support.DepthUnit;
import com.ixvimex.support.Utility;

final class DepthEditorActionListener
        implements TextView.OnEditorActionListener {
    final GlobalSettingsFragment settingsFragment;

    DepthEditorActionListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO)
        {
            if (settingsFragment.safetyDepthField.getText().toString().length() > 0)
            {
                Float f;
                try {
                    // replace(",", ".") lets "2,5" parse as 2.5.
                    f = Float.parseFloat(settingsFragment.safetyDepthField.getText().toString().replace(",", "."));
                } catch (NumberFormatException e) {
                    settingsFragment.safetyDepthField.setText(Utility.depthStringNumber(settingsFragment.preferences.getFloat("safety", 18F)));
                    // A parse failure consumes the action and leaves the preference unchanged.
                    return true;
                }
                // Example: in METERS, 25 becomes 18.0 and 0.4 becomes 1.0; in FEET, 70 becomes
                // 59.0. The upper cap depends on the current unit, the lower one does not.
                if (f < 1.0F)
                    f = 1.0F;
                if (f > 18F && Utility.getDepthUnit() == DepthUnit.METERS)
                    f = 18.0F;
                if (f > 59F && Utility.getDepthUnit() == DepthUnit.FEET)
                    f = 59.0F;
                // String.format uses the default locale, so the text shown may contain a comma,
                // which the replace above handles on the next edit.
                settingsFragment.safetyDepthField.setText(String.format("%.1f", f));
                // apply() writes in the background; the stored value is always the depthMeter
                // result, not the number as typed.
                settingsFragment.preferences.edit().putFloat("safety", Utility.depthMeter(f)).apply();
            }
            else {
                settingsFragment.safetyDepthField.setText(Utility.depthStringNumber(settingsFragment.preferences.getFloat("safety", 18F)));
                // Only an empty field or a parse failure returns true; a valid entry returns
                // false, so the default action, such as moving focus on next, still runs.
                handled = true;
            }
        }
        return handled;
    }
}
