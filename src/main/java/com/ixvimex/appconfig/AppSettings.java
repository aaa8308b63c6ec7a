package com.ixvimex.appconfig;

/**
 * Settings of the map library that the app keeps to itself.
 */
public interface AppSettings {

	/**
	 * The map library's tile cache folder (AppCatalog.cacheDir) as a path.
	 */
	public static final String tileCachePath = AppCatalog.cacheDir.getAbsolutePath();
}
