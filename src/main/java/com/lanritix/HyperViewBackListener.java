/*
 * Back button handler for the hyper view settings screen. It delegates to closeSettings(), which
 * removes the fragment and then finishes or pops.
 */
package com.lanritix;

import android.view.View;

final class HyperViewBackListener
implements android.view.View.OnClickListener
{
   final HyperViewSettingsFragment owner;

   HyperViewBackListener(HyperViewSettingsFragment hypersettingsfragment)
   {
       owner = hypersettingsfragment;
   }

   public final void onClick(View view)
   {    
       owner.closeSettings();
       
   }
}
