package com.ixvimex.support;

/**
 * Class that define object resulting from a match in the applist
 *
 */
public final class AppEntry {
	final AppInfoDatabase owner;
	
	String appName;
	String areaName;
	String link;

	/**
	 * Fields start as empty strings, so a row with null columns never yields null values.
	 */
	public AppEntry( AppInfoDatabase owner ) {
		this.owner = owner;
        
        appName = new String("");
        areaName = new String("");
        link = new String("");
	}
}
