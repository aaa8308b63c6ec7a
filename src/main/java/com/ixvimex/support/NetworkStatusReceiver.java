/*
 * Answers connectivity questions through ConnectivityManager and, as a broadcast receiver, asks
 * ActiveCaptainManager to resume syncing when a Wi-Fi network is connected. The static helpers
 * need no receiver instance. enableReceiver and disableReceiver switch this receiver's component
 * state through PackageManager, which decides whether broadcasts reach onReceive at all.
 */
package com.ixvimex.support;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.activecaptain.ActiveCaptainManager;
import com.ixvimex.appconfig.AppConstants;

public class NetworkStatusReceiver extends BroadcastReceiver {
    /**
     * True only when an active network exists and reports connected; it uses the application
     * context, so no Context argument is needed.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) ApplicationContextProvider.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());

    }

    //Utility methods to get the network type information from network info
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        boolean isConnected = false;
        // Scans every network, and any connected one whose type name is "Mobile", ignoring case,
        // makes the result true.
        for (NetworkInfo ainfo : networkInfo) {
            if (ainfo.getTypeName().equalsIgnoreCase("Mobile") && ainfo.isConnected())
                isConnected = true;
        }
        return isConnected;
    }

    //Utility methods to get the network type from network info
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        boolean isConnected = false;
        // Same scan as isMobileConnected, matching the type name "WIFI", ignoring case.
        for (NetworkInfo ainfo : networkInfo) {
            if (ainfo.getTypeName().equalsIgnoreCase("WIFI") && ainfo.isConnected())
                isConnected = true;
        }
        return isConnected;
    }

    //Disable this broadcast receiver
    public static void disableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, NetworkStatusReceiver.class);

        PackageManager pm = context.getPackageManager();

        // DONT_KILL_APP keeps the app process running while the component state changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Log.d("NetworkReceiver", "Disabled broadcst receiver");
    }

    //Enable this broadcast receiver
    public static void enableReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, NetworkStatusReceiver.class);

        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Log.d("NetworkReceiver", "Enabled broadcst receiver");
    }

    //Resumes the sync when WIFI is connected
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any connected Wi-Fi network counts, even if another network is the active one.
        if (isWifiConnected(context)) {
            Log.d("NetworkReceiver", "Connected WIFI");
            // Skipped when appType equals "TerraApp", ignoring case; otherwise sync is resumed
            // only when none is already running.
            if (!AppConstants.appType.equalsIgnoreCase("TerraApp")) {
                ActiveCaptainManager ace = ActiveCaptainManager.getInstance();
                if (!ace.isSyncRunning()) ace.resumeSyncIfNeeded();
            }
        } else
            Log.d("NetworkReceiver", "NOT Connected");
    }
}
