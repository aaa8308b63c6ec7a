/*
 * Asks the server which items the signed-in account holds, reconciles the answer with local
 * preferences and tells the user about new ones. Account and device ids go out as a POST form, the
 * reply is read whole and parsed as JSON, and a non-zero Error value shows a dialog on the UI
 * thread instead. Otherwise listed names are filtered against the app database, the purchased list
 * and this app's own name, the survivors replace the stored account list, and previously unseen
 * ones trigger a new-area dialog. The finally block releases the wake lock and clears the owner's
 * thread field.
 */
package com.ixvimex.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FetchAppsTask implements Runnable{
	
	final InAppPurchases owner; 
	FetchAppsTask(InAppPurchases purchase) 
	{ 
	    owner = purchase;
	}
	
    @Override
	public final void run() {

		// Disable network receiver
		NetworkStatusReceiver.disableReceiver(ApplicationContextProvider.getAppContext());

		// Avoid screen lock
        PowerManager          pm = (PowerManager) ApplicationContextProvider.getAppContext().getSystemService(Context.POWER_SERVICE);
        // No timeout is given, so the lock is held until the release in finally.
        PowerManager.WakeLock mWakeLock = pm.newWakeLock((PowerManager.PARTIAL_WAKE_LOCK), 
        		"MyWakelockTag");        
        mWakeLock.acquire();
		
		// Get authorization parameters
		String id = owner.prefs.getString("gecaccount_id", "");
		String deviceId = Settings.Secure.getString(
		  						owner.context.getContentResolver(),
				                Settings.Secure.ANDROID_ID);
		
	    HttpURLConnection conn = null;
	    InputStream is = null;

	    try {
	    	String urlTmp = "https://www.app-server.example/GetMyApps.php";
	    	 
		    conn = InAppPurchases.openPostConnection(urlTmp);
		    
		    Uri.Builder builder = new Uri.Builder()
	            .appendQueryParameter("userid", id)
	            .appendQueryParameter("deviceid", deviceId)
	            .appendQueryParameter("platid", "4");
		    
	        // The encoded query is the POST body; closing the writer before connect completes it.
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
	        // Any other status skips straight to finally, changing no preferences and showing
	        // nothing.
	        if (response == HttpURLConnection.HTTP_OK) {
		           Log.d("Account Server", "The response is: " + response + " " + conn.getResponseMessage());
		           is = conn.getInputStream();
		           
			    	try
			    	{
			    			// Convert the InputStream into a string
					        BufferedReader streamReader = new BufferedReader(new InputStreamReader(is));
					        StringBuilder responseStrBuilder = new StringBuilder();

					        String inputStr;
					        // readLine drops line breaks, so a multi-line reply is joined into one
					        // JSON text.
					        while ((inputStr = streamReader.readLine()) != null)
					            responseStrBuilder.append(inputStr);

					        System.out.println(responseStrBuilder.toString()); 
					        
						    	// Get error status
						 	  	JSONObject jObj = new JSONObject(responseStrBuilder.toString());
						 	  	String error = jObj.getString("Error");
						 	  	// A missing Error key throws JSONException, caught below. "4" gets
						 	  	// the device-limit dialog, other non-zero codes the general one;
						 	  	// return still runs finally.
						 	  	if (!error.equals("0")) {
						 	  		if (error.equals("4")) // Too many devices
						 	  			owner.activity.runOnUiThread(new ExceededDevicesDialog(owner));
						 	  		else{
						 	  			owner.activity.runOnUiThread(new GeneralErrorDialog(owner));
						 	  		}
						 	  		return;
						 	  	}
						 	  	
						 	  	// Current purchased and account items
						 	  	owner.purchasedApps = owner.prefs.getString("in_app_purchased", "");
						 	  	owner.fromAccountApps = owner.prefs.getString("in_app_fromaccount", "");

						 	  	JSONArray jArray = jObj.optJSONArray("App");
						 	  	String tmpMore = new String();
						 	  	tmpMore = "";  
						 	  	String accountIds = new String("");
						 	  	accountIds = "";
						 	  	String areaNames = new String("");
						 	  	areaNames = ""; 
						 	  	if (jArray != null) {
						 	  	    for (int i=0; i < jArray.length(); i++) {
						 	  	    	String appName = jArray.getString(i);
						 	  	    	Log.i("Account Server", appName);
						 	  	    	
						 	  	    	// Example: "Terra.Alps" becomes "Alps"; everything after
						 	  	    	// the first dot is kept.
						 	  	    	if (appName.contains("Terra")) { // Strip the "Terra." prefix
						 	  	    		appName = appName.substring(appName.indexOf(".") + 1);
						 	  	    	}

						 	  	    	// Does this recognized application?
                                        AppEntry app = AppInfoDatabase.getInstance().queryApp(appName);
						 	  	    	// Unknown names, or ones the database holds with an empty
						 	  	    	// name, never reach the account list.
						 	  	    	if (app==null || app.appName.equals(""))
						 	  	    		continue;
						 	  	    	// Lowercase substring match: with a stored list
						 	  	    	// "alps,rhine", "Rhine" is skipped as purchased.
						 	  	    	if (owner.purchasedApps.contains((appName.toLowerCase())))
						 	  	    		continue; // Purchased item
										if (appName.equals(owner.getAppName()))
								     			continue; // Own item

						 	  	        // Comma list without a leading comma, "A" then "A,B"; it
						 	  	        // later replaces the stored account list whole, so items
						 	  	        // the server stops listing drop out.
						 	  	        if (accountIds.equals(""))
						 	  	        	accountIds = appName;							 	  	            
						 	  	        else {
						 	  	        	accountIds = accountIds + "," + appName;							 	  	            
						 	  	        }

						 	  	        // Case-sensitive check against the previous account list;
						 	  	        // a name not found there counts as new.
						 	  	        if (!owner.fromAccountApps.contains(appName)) { // New area
						 	  	        	if (tmpMore.equals("")) {
						 	  	        		tmpMore = appName;
						 	  	        		// tmpMore keeps raw names for the dot test below,
						 	  	        		// areaNames the display names for the dialog.
						 	  	        		areaNames = app.areaName;
						 	  	        	}
							 	  	        else {
							 	  	        	tmpMore = tmpMore + "," + appName;							 	  	            
							 	  	        	areaNames = areaNames + ", " + app.areaName;
							 	  	        }
						 	  	        }							 	  	        
						   	        }
						 	  	}

						 	  	// New areas put to account area
						 	  	owner.fromAccountApps = accountIds;
						 	  	
						 	  	// Save account installed apps shared preferences
						 	  	owner.prefs.edit().putString("in_app_fromaccount", owner.fromAccountApps).apply();
						 	  	
						 	  	if (!tmpMore.equals(""))
						 	  		// Show the new areas to the user
						 	  		owner.activity.runOnUiThread(new NewAreaDialog(owner, areaNames));
						 	  	
							 	// Extra installation
							 	if (tmpMore.contains(".") && com.ixvimex.appconfig.AppConstants.extraFlag.equals("True")) { // Extra area started installation
							 		// With the extra flag "True", any new name containing a dot
							 		// sets extraIsOn and sends a local broadcast to listeners.
							 		ApplicationContextProvider.getAppContext().
					                getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE).edit().
					                putBoolean("extraIsOn", true).apply();     
							 		Intent eventIntent = new Intent("Gec_Event_ExtraChanged");
							    	LocalBroadcastManager.getInstance(owner.activity).sendBroadcast(eventIntent);
							 	}
					   } catch (IOException e) {
					   		// Failures only print a trace; if they happen before the save, the
					   		// stored lists stay unchanged.
					   		e.printStackTrace();
					   } catch (JSONException e) {
					   		e.printStackTrace();
					   }
	        }   
	    } catch (IOException e) {
        } finally {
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
