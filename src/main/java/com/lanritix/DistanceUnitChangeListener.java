/*
 * Sets the global distance unit from the radio group, then rebuilds the speed and safety-depth
 * text that depends on it. Any button other than km selects miles for the TerraMap app type and
 * nautical miles otherwise. The speed fields are refreshed only outside TerraMap, and the depth
 * fields also skip LakeMap and the Raster map type.
 */
package com.lanritix;

import android.widget.RadioGroup;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.DistanceUnit;
import com.ixvimex.support.Utility;

final class DistanceUnitChangeListener
        implements RadioGroup.OnCheckedChangeListener {
    final GlobalSettingsFragment settingsFragment;

    DistanceUnitChangeListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the km id is tested, so any other checked id falls through to the miles branches.
        if (checkedId == ResourceIds.radioButtonGlobalSettingsDistanceUnitKm) {
            Utility.setDistanceUnit(DistanceUnit.KILOMETERS);
        } else if (AppConstants.appType.equalsIgnoreCase("TerraMap")) {
            Utility.setDistanceUnit(DistanceUnit.MILES);
        } else {
            Utility.setDistanceUnit(DistanceUnit.NAUTICAL_MILES);
        }
        if (!AppConstants.appType.equalsIgnoreCase("TerraMap")) {
            // The text is rebuilt from the stored defaultSpeed, not from the field, so any unsaved
            // edit in the speed field is replaced.
            settingsFragment.speedField.setText(Utility.speedStringNumber(settingsFragment.unitPrefs.defaultSpeed));
            settingsFragment.speedUnitText.setText(Utility.speedStringUnit(settingsFragment.unitPrefs.defaultSpeed));
            if (!AppConstants.appType.equalsIgnoreCase("LakeMap") && !AppConstants.mapTypeName.equals("Raster")) {
                // Depth also comes from the stored "safety" value, 18 when unset, so only the
                // display changes here.
                settingsFragment.safetyDepthField.setText(Utility.depthStringNumber(settingsFragment.preferences.getFloat("safety", 18F)));
                settingsFragment.safetyDepthUnitText.setText(Utility.depthStringUnit());
            }
        }
    }
}
