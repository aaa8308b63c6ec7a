/*
 * Process-wide singleton holding purchase and account state: the account id and item lists live in
 * shared preferences, and two static strings cache the last values read. startFetch and
 * registerApp launch server tasks on new threads, storing the latest in the thread field, which
 * each task clears when done; the tasks reach activity, prefs and context through this object. The
 * query methods reread preferences on every call and match names by substring within comma lists.
 */
package com.ixvimex.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanritix.ApplicationContextProvider;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class InAppPurchases{

	public static String purchasedApps;
	public static String fromAccountApps;
	public Thread thread = null;
	/**
	 * Built during class initialization, which also fills context and prefs, so the application
	 * context must already exist when the class is first used.
	 */
	private static InAppPurchases instance = new InAppPurchases();
	  
	private InAppPurchases() {
	}
		
	public static InAppPurchases getInstance() {
		return instance;
	}

	public String localPath;
	public String downloadUrl;
	public Activity activity;

	// Get application name, empty for Free and Lite versions
	static String getAppName() {
		
		String fullName = com.ixvimex.appconfig.AppConstants.simpleName;
	  
		// Example: a simple name "TerraFree" yields "", so free and lite builds register no own
		// item.
		if (fullName.contains("Free") || fullName.contains("Lite")) fullName = "";		
		return fullName;
	  }

	// Prepare a POST connection, null if it could not be opened
	static HttpURLConnection openPostConnection(String urlString) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			// Read timeout 10 s, connect timeout 15 s; input and output are both enabled so
			// callers can write a form body.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Accept-Encoding", "");
		} catch (Exception e) {}
		return conn;
	}
	
	Context          context = ApplicationContextProvider.getAppContext();
	public SharedPreferences prefs   = context.getSharedPreferences(
    		"com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
	
	// Get accounts applications
	public final void startFetch(Activity activTmp)
	{
		// All three must hold: a network, one of the two in-app flags set to "True", and a stored
		// account id; otherwise nothing starts and activity keeps its old value.
		if (NetworkStatusReceiver.isNetworkConnected() &&
			(com.ixvimex.appconfig.AppConstants.inAppFlag.equals("True") || com.ixvimex.appconfig.AppConstants.inAppPro.equals("True"))
	     		&& hasAccount()) {
			
			activity = activTmp;
			
			Runnable runnable = new FetchAppsTask(this);
	        
			thread = new Thread(runnable);
			
			thread.start();
		}
	}
	
	// At map start: fetch the account's items
	public final void init(Activity activTmp)
	{
		startFetch(activTmp);
	}

	// At map start: register own and purchased items
	public final void refresh()
	{
		registerPurchasedApps();
	}

	public final void registerApp(final String appName)
	{
		String name = appName;
		
		// Example: "ProVersion" registers as "WorldViewer", or as "Terra.WorldViewer" in a
		// TerraMap build.
		if (name.equalsIgnoreCase("ProVersion"))
			name = "WorldViewer";

		if (com.ixvimex.appconfig.AppConstants.appType.equalsIgnoreCase("TerraMap"))
			name = "Terra." + name;

		Runnable runnable = new RegisterAppTask(this, name);

		// Each call starts its own thread and overwrites this field, so after several calls it
		// refers only to the last.
		thread = new Thread(runnable);
		
		thread.start();
	}	
	
	// Register own and purchased items with the server - only with an account and network
	public final void registerPurchasedApps()
	{
		if (!hasAccount() || !NetworkStatusReceiver.isNetworkConnected())
			return;
		
		// Push own item
		String name = getAppName();
		if (!name.equals("")) { // item purchased - has name!
			registerApp(name);
		}
		
		// Push items from account
		purchasedApps = prefs.getString("in_app_purchased", "");
		if (!purchasedApps.equals("")) {
			// Stored purchases are a comma list; each entry gets its own registration thread.
			String[] purchasedAreasArray = purchasedApps.split(",");	    		
			for(int i = 0; i < purchasedAreasArray.length; i++) {
						registerApp(purchasedAreasArray[i]);		
			}
		}
	}

	public final boolean isPurchased(String app)
	{
		 boolean purchase = false;

		// Purchased
		 purchasedApps = prefs.getString("in_app_purchased", "");
		 fromAccountApps = prefs.getString("in_app_fromaccount", "");

		// Check
		 if (!app.equals("")) {
				String[] appsArray = app.split(",");
				for(int i = 0; i < appsArray.length; i++) {
						// A name matches the account list case-insensitively, but only while an
						// account exists; the purchased list is searched for the lowercased name.
						if ( purchasedApps.contains((appsArray[i]).toLowerCase()) ||
								    (fromAccountApps.toLowerCase().contains((appsArray[i]).toLowerCase()) &&
								    hasAccount()) )	purchase = true;
				}
		 }
		return purchase;	
	}
	
	public final ArrayList getPurchasedExtras(String areaNames)
	{
		 // From account
		 fromAccountApps = prefs.getString("in_app_fromaccount", "");
	
		 // Build the list
		 ArrayList list = new ArrayList(0);
		 
		 if (!fromAccountApps.equals("")) {
				String[] appsArray = areaNames.split(",");
				for(int i = 0; i < appsArray.length; i++) {
						 if (fromAccountApps.toLowerCase().contains((appsArray[i]).toLowerCase())) {
							 // Keeps the lowercased name up to its last dot, so "Alps.Extra" gives
							 // "alps"; each matching name must contain a dot for substring to
							 // succeed.
							 String area = appsArray[i].toLowerCase().substring(0, appsArray[i].lastIndexOf("."));
							 if (! list.contains(area))
								 list.add(area);	    		 
						 }
				}
		 }

		 return list;
	}
	
	public final boolean hasAccount()
	{
		String id = prefs.getString("gecaccount_id", "");
	    return !id.equals("");
	}
	
	public final boolean isLicensed()
	{
	    // Without the pro flag every build counts as licensed; with it, both app-type branches
	    // need a purchased proversion or WorldViewer on the account.
	    if (! com.ixvimex.appconfig.AppConstants.inAppPro.equals("True"))
		     return true;

		if (com.ixvimex.appconfig.AppConstants.appType.equals("TerraMap")) {
			if (!isPurchased("proversion") && !isFromAccount("WorldViewer")) 
				return false;
			else
				return true;
		}		
		else
		{
			if (!isPurchased("proversion") && !isFromAccount("WorldViewer")) 
				return false;
		}
		return true;
	}
	
	// Pro limits lifted (map screen)
	public final boolean isPro()
	{
		return isLicensed();
	}

	// Pro limits lifted (settings screen)
	public final boolean isProVersion()
	{
		return isLicensed();
	}

	public final boolean isFromAccount(String app)
	{
		 boolean from = false;
		 
		 fromAccountApps = prefs.getString("in_app_fromaccount", "");

		 // Check
		 if (!app.equals("")) {
				String[] appsArray = app.split(",");
				for(int i = 0; i < appsArray.length; i++) {
						 if (fromAccountApps.toLowerCase().contains((appsArray[i]).toLowerCase())) from = true;
				}
		 }
		return from;	
	}
}
