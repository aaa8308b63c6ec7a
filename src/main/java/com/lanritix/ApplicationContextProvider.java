/*
 * Stores the application context in a static field at startup and hands it out through two
 * accessors that return the same value.
 */
package com.lanritix;

import android.app.Application;
import android.content.Context;

/**
 * The application class: keeps the application context for the classes that have none of their
 * own. It is set in onCreate, before any activity runs, so AppConstants can read its resources.
 */
public class ApplicationContextProvider extends Application {

	/**
	 * Null until onCreate has run.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}

	public static Context getContext() {
		return context;
	}
}
