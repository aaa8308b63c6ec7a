/*
 * Background job that registers one item name for this account and device with the server. It
 * posts the user id, Android device id, the name and a platform id as a URL-encoded form, and on a
 * 200 status reads and prints the reply without parsing it. A partial wake lock keeps the CPU
 * running during the request; the finally block releases it and clears the owner's thread field,
 * which registerApp sets before starting the thread.
 */
package com.ixvimex.support;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.lanritix.ApplicationContextProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

final class RegisterAppTask implements Runnable{
	
	final InAppPurchases owner;
	final String appName;
	
	RegisterAppTask(InAppPurchases purchase, String name) 
	{ 
	    owner = purchase;
	    appName = name;
	}

    @Override
	public final void run() {

		NetworkStatusReceiver.disableReceiver(ApplicationContextProvider.getAppContext());

		// Avoid screen lock
        PowerManager          pm = (PowerManager) ApplicationContextProvider.getAppContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = pm.newWakeLock((PowerManager.PARTIAL_WAKE_LOCK), 
        		"MyWakelockTag");        
        // No timeout is given, so the lock is held until the release in finally.
        mWakeLock.acquire();		
		
		// Get authorization parameters
		String id = owner.prefs.getString("gecaccount_id", "");
		String deviceId = Settings.Secure.getString(
		  					owner.context.getContentResolver(),
				            Settings.Secure.ANDROID_ID);
		
	    HttpURLConnection conn = null;
	    InputStream is = null;

	    try {
	    	String urlTmp = "https://www.app-server.example/RegisterMyApp.php";
	    	 
		    conn = InAppPurchases.openPostConnection(urlTmp);
		    
		    Uri.Builder builder = new Uri.Builder()
	            .appendQueryParameter("userid", id)
	            .appendQueryParameter("deviceid", deviceId)
	            .appendQueryParameter("app", appName)
	            .appendQueryParameter("platid", "4");
		    
	        // The encoded query is the POST body rather than part of the URL; closing the writer
	        // before connect completes it.
	        String query = builder.build().getEncodedQuery();
	        OutputStream os = conn.getOutputStream();
	        BufferedWriter writer = new BufferedWriter(
	                new OutputStreamWriter(os, "UTF-8"));
	        writer.write(query);
	        writer.flush();
	        writer.close();
	        os.close();
	        
	    	conn.connect();
	    	
	        int response = conn.getResponseCode();
	        // Other statuses are dropped silently; a 200 reply is read and printed but its content
	        // is not checked.
	        if (response == HttpURLConnection.HTTP_OK) {
		           Log.d("Account Server", "The response is: " + response + " " + conn.getResponseMessage());
		           is = conn.getInputStream();
      
		           // Convert the InputStream into a string
		    	   BufferedReader streamReader = new BufferedReader(new InputStreamReader(is));
		           StringBuilder responseStrBuilder = new StringBuilder();

		           String inputStr;
		           while ((inputStr = streamReader.readLine()) != null)
		                    responseStrBuilder.append(inputStr);

		           System.out.println(responseStrBuilder.toString());   	    	
	        }
        } 
	    catch (IOException e) {
	    	// I/O failures are only logged; the finally block still runs the cleanup.
	    	Log.d("Account Server", String.format("%s", e.getMessage()));
	    } 
	    finally {
            try {
            	if (conn != null) conn.disconnect();
            	if (is != null) is.close();
            	mWakeLock.release();

            	// Clear thread
            	owner.thread = null;
            	
            } catch (IOException e) {}
        }	
	}	
}
