package com.lanritix;

import android.widget.RadioGroup;

final class HyperViewPositionListener
implements RadioGroup.OnCheckedChangeListener
{
   final HyperViewSettingsFragment owner;

   HyperViewPositionListener(HyperViewSettingsFragment hypersettingsfragment)
   {
       owner = hypersettingsfragment;
   }

   /**
    * Unknown ids leave position unchanged. The preview is redrawn every time, but nothing is saved
    * here; onPause() persists it.
    */
   public final void onCheckedChanged(RadioGroup radiogroup, int i)
   {
       if(i == ResourceIds.radioButtonHVSettingsPositionBottom )
    	   owner.position = 1;
       if(i == ResourceIds.radioButtonHVSettingsPositionCenter)
    	   owner.position = 0;
       if(i == ResourceIds.radioButtonHVSettingsPositionAuto)
    	   owner.position = 2;
       owner.updateHyperViewImage();
   }
}
