/*
 * Applies the same safety-depth checks as the editor action listener when the field loses focus,
 * so leaving the field by tapping elsewhere also saves or restores the value. Gaining focus does
 * nothing.
 */
package com.lanritix;

import android.view.View;

import com.ixvimex.support.DepthUnit;
import com.ixvimex.support.Utility;

final class DepthFocusChangeListener
        implements View.OnFocusChangeListener {
    final GlobalSettingsFragment settingsFragment;

    DepthFocusChangeListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            if (settingsFragment.safetyDepthField.getText().toString().length() > 0)
            {
                Float f;
                try
                {
                    f = Float.parseFloat(settingsFragment.safetyDepthField.getText().toString().replace(",", "."));
                }
                catch (NumberFormatException e)
                {
                    // An unparsable entry gets the stored value back, 18 when unset.
                    settingsFragment.safetyDepthField.setText(Utility.depthStringNumber(settingsFragment.preferences.getFloat("safety", 18F)));
                    return;
                }
                // Example: in METERS, 30 becomes 18.0; in FEET, 80 becomes 59.0; any value below 1
                // becomes 1.0 in either unit.
                if (f < 1.0F)
                    f = 1.0F;
                if (f > 18F && Utility.getDepthUnit() == DepthUnit.METERS)
                    f = 18.0F;
                if (f > 59F && Utility.getDepthUnit() == DepthUnit.FEET)
                    f = 59.0F;
                // The field shows the clamped value with one decimal, while the preference gets it
                // converted by depthMeter.
                settingsFragment.safetyDepthField.setText(String.format("%.1f", f ));
                settingsFragment.preferences.edit().putFloat("safety", Utility.depthMeter(f)).apply();
            }
            else
            {
                // An empty field on focus loss shows the stored depth again, formatted by
                // depthStringNumber, and saves nothing.
                settingsFragment.safetyDepthField.setText(Utility.depthStringNumber(settingsFragment.preferences.getFloat("safety", 18F)));
            }
        }
    }
}
