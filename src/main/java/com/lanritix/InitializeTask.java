/*
 * Runs MainActivity.initializeApp() on a background thread. Back on the UI thread it either starts
 * the map intent or shows a failure alert whose OK button deletes the external file. In both cases
 * it posts InitFinishRunnable to run one second later.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

final class InitializeTask
extends AsyncTask
{
    final MainActivity owner;

    InitializeTask(MainActivity mainactivity)
    {
        owner = mainactivity;
    }


    /**
     * Any exception becomes false, so onPostExecute shows the failure alert instead of the task
     * crashing.
     */
    private Boolean initializeSystem()
    {
    	Boolean flag = false;
        try
        {
        	// This locks only this task instance. Separate InitializeTask objects each hold their
        	// own lock.
        	synchronized (this){
        		Log.i("ApplicationActivity", "Initialize SYSTEM");
        		flag = owner.initializeApp();
        	}
        }
        
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return flag;
    }

    protected final Object doInBackground(Object aobj[])
    {
        return initializeSystem();
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean flag = (Boolean)obj;
        // The Handler is created on the UI thread inside onPostExecute, so the delayed runnable
        // also runs there.
        Handler handler = new Handler();
        if(flag.booleanValue() )
        {
        	owner.startActivity(owner.mapIntent);
        }
        else
        {
        	
        	(new AlertDialog.Builder(owner)).setTitle(owner.getResources().getString(StringIds.initializing_failedcopyres_title)).setMessage(owner.getResources().getString(StringIds.initializing_failedcopyres_message)).setPositiveButton(0x104000a, new DeleteFileOnClickListener(this)).setIcon(0x1080027).show();
        }
        handler.postDelayed(new InitFinishRunnable(this), 1000L);
    }
}
