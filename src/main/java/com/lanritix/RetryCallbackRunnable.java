/*
 * Delayed task posted by MapStateCallback on a RETRY result. It calls MainActivity.checkLicense()
 * through the callback's owner.
 */
package com.lanritix;

final class RetryCallbackRunnable
implements Runnable
{
	final MapStateCallback owner;
	
	RetryCallbackRunnable(MapStateCallback mapstatecallback)
    {
        owner = mapstatecallback;
    }

    public final void run()
    {
        owner.owner.checkLicense();
    }
}
