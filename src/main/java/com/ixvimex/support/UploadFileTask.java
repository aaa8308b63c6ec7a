/*
 * Uploads a file given by content URI to the server as a multipart form, tagged with the account
 * user name and a track type chosen from the app type. The file bytes stream from the content
 * resolver, a second text part carries the file name, and the reply lines are parsed as JSON. A
 * zero error code finishes the owner's activity; any other code shows the upload error dialog,
 * whose OK button also finishes it. The finally block releases the wake lock and clears the
 * owner's thread.
 */
package com.ixvimex.support;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.lanritix.ApplicationContextProvider;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadFileTask implements Runnable {
	
	final InAppPurchases owner;
	final Uri fileUri;
	
	public UploadFileTask(InAppPurchases purchase, Uri uri) 
	{ 
	    owner = purchase;
	    fileUri = uri;
	}

    @Override
	public final void run() {

		NetworkStatusReceiver.disableReceiver(ApplicationContextProvider.getAppContext());

		// Avoid screen lock
        PowerManager          pm = (PowerManager) ApplicationContextProvider.getAppContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = pm.newWakeLock((PowerManager.PARTIAL_WAKE_LOCK), 
        		"MyWakelockTag");        
        mWakeLock.acquire();		
		
		// Get authorization parameters
		String id = owner.prefs.getString("gecaccount_id", "");
		String user = owner.prefs.getString("gecaccount_user", "");
		
        try {

        	File file = new File(fileUri.getPath());
		           
		    String api = "/UploadFile1.php";
		    
		    String trackType = "1";
		    if (com.ixvimex.appconfig.AppConstants.appType.equalsIgnoreCase("AquaMap")) {
		    	trackType = "18";
		    }
		    
		    // Only the user name is URL-encoded; the track type is a fixed digit string.
		    String requestURL = "https://www.app-server.example" + 
		    		    		api + 
		    		    		String.format("?user=%s&tracktype=%s", Uri.encode(user),trackType);

			    MultipartUploader http = new MultipartUploader(requestURL, "UTF-8");
			    http.addFilePart("userfile", file.getName(), owner.context.getContentResolver().openInputStream(fileUri));
			    
			    String fileName = file.getName();
			    // Writes the extra text part by hand onto the uploader's writer, using its
			    // boundary and CRLF line endings as multipart framing requires.
			    http.writer.append("--" + http.boundary).append("\r\n");
			    http.writer.append("Content-Disposition: form-data; name=\"" + "name" + "\"").append("\r\n");
			    http.writer.append("Content-Type: text/plain; charset=" + http.charset).append("\r\n");
			    http.writer.append("\r\n");
			    http.writer.append(fileName).append("\r\n");
			    http.writer.flush();
			    
			    List<String> response = http.finish(); 

			    System.out.println("SERVER REPLIED:");

			    for (String line : response) {
			         System.out.println(line);
			    }
			    
			    // Error 0 means OK
			    JSONArray jArray = new JSONArray(response.toString());			    
			    // The JSON text is response.toString(), which wraps the lines in brackets joined
			    // by ", ", so a one-line object reply becomes a one-element array whose first
			    // entry is read here.
			    JSONObject jObject = jArray.getJSONObject(0);
			    if (!jObject.getString("error").equals("0")) {
			    	owner.activity.runOnUiThread(new UploadErrorDialog(this));
			    }
			    else {
			        owner.activity.finish();    
			    }
        } catch (IOException e) {
            e.printStackTrace();
	    	Log.d("Account Server", String.format("%s", e.getMessage()));
	    } catch (JSONException e) {
        	e.printStackTrace();
        }
	    finally {
            mWakeLock.release();
            owner.thread = null;
        }
	}	
}
