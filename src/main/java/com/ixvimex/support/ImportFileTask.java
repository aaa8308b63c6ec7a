/*
 * Downloads the file at the owner's download URL on a background thread, then back on the UI
 * thread announces success with a local broadcast that carries the owner's local path, so
 * listeners can import the file from there.
 */
package com.ixvimex.support;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;

public final class ImportFileTask extends AsyncTask<Object, Void, Object>{

	final InAppPurchases owner;

	public ImportFileTask(InAppPurchases purchase) 
	{ 
	    owner = purchase;
	}
	    
    @Override
    protected final Object doInBackground(Object... urls) {

    	// Form file full name
    	String localPath = com.ixvimex.appconfig.AppConstants.tmpDir;
    	
        int index = owner.downloadUrl.lastIndexOf("/");
        
        // Get file name
        String fileName = owner.downloadUrl.substring(index);
        localPath += fileName;
    	
        File output = new File(owner.localPath);
        
        FileDownloader fl = new FileDownloader(owner.downloadUrl, output);

        // Success needs both the downloader's report and the file existing afterwards; the Boolean
        // is autoboxed into the Object result.
        if (fl.download() && output.exists())
        	return true;
        else
        	return false;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A failed download sends nothing, so listeners only hear about completed ones.
        if ((Boolean) result) { // success
        	// Send broadcast intent
        	Log.d("sender", "Broadcasting message");
        
        	Intent eventIntent = new Intent("Gec_Event_ImportFile");
        	eventIntent.putExtra("Gec_Message_ImportFileFullname", owner.localPath);
        	LocalBroadcastManager.getInstance(owner.activity).sendBroadcast(eventIntent);
        }
    }
}
