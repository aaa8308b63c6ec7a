/*
 * Switches the app-wide fuel unit between gallons and litres when the settings radio group
 * changes. It then rewrites the fuel field and its unit label from the stored default rate, so
 * both show the newly chosen unit.
 */
package com.lanritix;

import android.widget.RadioGroup;

import com.ixvimex.support.ScreenMode;
import com.ixvimex.support.Utility;

final class FuelUnitChangeListener
implements RadioGroup.OnCheckedChangeListener
{
    final GlobalSettingsFragment owner;

    FuelUnitChangeListener(GlobalSettingsFragment globalsettingsfragment)
    {
        owner = globalsettingsfragment;
    }

    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        if(i == ResourceIds.radioButtonGlobalSettingsFuelUnitG )
        {
        	Utility.setFuelUnit(ScreenMode.GALLONS);
        }        
        else
        {	
        	// Any checked id other than the G button selects LITRES.
        	Utility.setFuelUnit(ScreenMode.LITRES);
        }
        
        // The stored defaultFuel itself is unchanged. Only its formatted number and unit text
        // follow the new unit setting.
        owner.fuelField.setText( Utility.fuelRateStringNumber( owner.unitPrefs.defaultFuel ) );
        owner.fuelUnitText.setText( Utility.fuelRateStringUnit( owner.unitPrefs.defaultFuel ) );
    }
}
