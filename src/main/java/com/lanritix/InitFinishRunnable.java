/*
 * Posted by InitializeTask one second after it finishes. If MainActivity is still alive, it
 * dismisses the progress dialog, releases the orientation lock and counts one step toward closing
 * the activity.
 */
package com.lanritix;

import android.os.Build;
import android.util.Log;

final class InitFinishRunnable
implements Runnable
{
	final InitializeTask owner;
	
	InitFinishRunnable(InitializeTask inittask)
    {
        owner = inittask;
    }
    public final void run()
    {	
    	// isDestroyed() exists only from API 17, so older versions check isFinishing() alone.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    	    if ( owner.owner.isDestroyed() || owner.owner.isFinishing()) {
    	        Log.i("TAG", "version 17");
    	        return;
    	    }
    	} else {
    	    if (owner.owner.isFinishing()) {
    	        Log.i("TAG", "version 16");
    	        return;
    	    }
    	}    	
    	if (owner.owner.progressDialog != null && owner.owner.progressDialog.isShowing() )
    		owner.owner.progressDialog.dismiss();
        owner.owner.setRequestedOrientation(2);
        owner.owner.attemptCount++;
        // This counter is shared with the dialog and licence callbacks. Whichever of them brings
        // it to two finishes MainActivity.
        if(owner.owner.attemptCount >= 2) {        		
        	owner.owner.finish();
        }
    }
}
