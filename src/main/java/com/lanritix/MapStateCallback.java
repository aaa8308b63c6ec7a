/*
 * Receives licensing results for MainActivity and turns them into MapnikInterface.size: 1024 when
 * allowed, the saved mapSet value on retry or on error -1, and 0 otherwise. Allowed results, a
 * stored 1024 on error -1, and refusals count toward the shared attemptCount. A RETRY result
 * schedules checkLicense() again after 60 seconds through RetryCallbackRunnable.
 */
package com.lanritix;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.ixvimex.support.MapnikInterface;

final class MapStateCallback
implements LicenseCheckerCallback
{
    final MainActivity owner;

    MapStateCallback(MainActivity mainactivity)
    {
        owner = mainactivity;
    }

    public final void allow(int reason)
    {    	
        // Each callback ignores results once the activity is finishing.
        if(!owner.isFinishing() )
        {
            // RecordButtonClickListener finishes its activity whenever size is below 1024.
            MapnikInterface.size = 1024;
            owner.attemptCount++;
            if(owner.attemptCount >= 2)
                owner.finish();
        }
    }

    public final void applicationError(int i)
    {
        if(!owner.isFinishing() )
        {
            // Only error code -1 falls back to the stored mapSet. Any other code sets size to 0
            // and shows the dialog for that code.
            if(i == -1)
            {
                // A missing "mapSet" reads 0 here but 1024 in dontAllow(int). An absent key takes
                // different paths.
                MapnikInterface.size = owner.getSharedPreferences( "com.ixvimex.mobileApp.prefs", 0).getInt("mapSet",0);
                if(MapnikInterface.size == 1024)
                {
                    owner.attemptCount++;
                    if(owner.attemptCount >= 2)
                        owner.finish();
                } else
                {
                    MapnikInterface.size = 0;
                    owner.showDialog(i);
                }
            } else
            {
                MapnikInterface.size = 0;
                owner.showDialog(i);
            }
        }
    }

    public final void dontAllow(int i)
    {
        if(!owner.isFinishing() )
            if(i == Policy.RETRY)
            {
                // On retry, a missing mapSet defaults to 1024, so use continues while the check is
                // repeated.
                MapnikInterface.size = owner.getSharedPreferences( "com.ixvimex.mobileApp.prefs", 0).getInt("mapSet",1024);
                // The check repeats every 60000 ms for as long as the result stays RETRY.
                owner.handler.postDelayed(new RetryCallbackRunnable(this), 60000L);
            } else
            {
                // Unlike the error path, a refusal both shows the dialog and counts an attempt.
                MapnikInterface.size = 0;
                owner.showDialog(i);
                owner.attemptCount++;
                if(owner.attemptCount >= 2)
                    owner.finish();
            }
    }
}
