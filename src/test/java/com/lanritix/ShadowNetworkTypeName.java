/*
 * Gives each NetworkInfo under Robolectric the type name that the framework pairs with its numeric
 * type, so code that compares names sees what a device reports.
 */
package com.lanritix;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's network infos carry no type name, which a device's always have ("WIFI",
 * "MOBILE"); the app matches the networks by it. Here each info has the name of its type. Set for
 * every test in robolectric.properties.
 */
@Implements(NetworkInfo.class)
public class ShadowNetworkTypeName extends ShadowNetworkInfo {

	@Implementation
	protected String getTypeName() {
		// The name comes from ConnectivityManager's table for the type number, so TYPE_WIFI yields
		// "WIFI".
		return ConnectivityManager.getNetworkTypeName(getType());
	}
}
