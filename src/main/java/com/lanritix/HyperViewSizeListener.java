/*
 * Stores the checked size button as 0, 1 or 2 on the settings fragment and redraws its preview.
 * Saving happens later in the fragment's onPause().
 */
package com.lanritix;

import android.widget.RadioGroup;

final class HyperViewSizeListener
implements RadioGroup.OnCheckedChangeListener
{
   final HyperViewSettingsFragment owner;

   HyperViewSizeListener(HyperViewSettingsFragment hypersettingsfragment)
   {
       owner = hypersettingsfragment;
   }

   public final void onCheckedChanged(RadioGroup radiogroup, int i)
   {
       // The tests are exclusive, and an unknown id leaves size as it was before the redraw.
       if(i == ResourceIds.radioButtonHVSettingsSizeSmall )
    	   owner.size = 0;
       if(i == ResourceIds.radioButtonHVSettingsSizeMedium )
    	   owner.size = 1;
       if(i == ResourceIds.radioButtonHVSettingsSizeLarge)
    	   owner.size = 2;
       owner.updateHyperViewImage();
   }
}
