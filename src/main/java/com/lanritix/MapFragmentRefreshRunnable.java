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
      * Passes its fragment to the static MapFragment.refreshMap.
      */
     public final void run()
     {
         MapFragment.refreshMap(owner);
     }
}
