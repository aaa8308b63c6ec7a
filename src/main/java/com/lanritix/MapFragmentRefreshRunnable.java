/*
 * Wraps one MapFragment so that hideControls() can be scheduled as a Runnable.
 */
package com.lanritix;

final class MapFragmentRefreshRunnable
implements Runnable
{
	 final MapFragment owner;
	 
	 MapFragmentRefreshRunnable(MapFragment mapfragment)
     {
         owner = mapfragment;
     }

     /**
      * Fades its fragment's map controls out.
      */
     public final void run()
     {
         owner.hideControls();
     }
}
