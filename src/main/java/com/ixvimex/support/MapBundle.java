/*
 * Eagerly built singleton that, when the map-bundle flag is "True", reads the bundle name and four
 * Mercator boundary values from string resources looked up by name, converts them to degrees and
 * keeps a bounding box. All state is static: the constructor fills it once at class load and the
 * static accessors read it. intersects tests whether a map window's center lies inside that box.
 */
package com.ixvimex.support;

import com.lanritix.ApplicationContextProvider;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

public final class MapBundle {

    private static String bundleName;
    private static String bundlePath;
    private static BoundingBoxE6 boundingBox;
    
    /**
     * intersects and getPath rely on this being true; otherwise bundlePath and boundingBox stay
     * null.
     */
    private static boolean ready = false;

    // Created eagerly, after the fields above are initialized
    private static MapBundle instance = new MapBundle();

    private MapBundle() {
        
    	// Any value other than exactly "True" leaves the bundle disabled.
    	if (com.ixvimex.appconfig.AppConstants.mapBundleFlag.equals("True")) { // App contains Map Bundle
    		ready = true;
    		
    		// Initialize MapBundle
    		
        	bundleName = ApplicationContextProvider.getAppContext().getResources().
        			getString(ApplicationContextProvider.getAppContext().getResources().
        					getIdentifier("map_bundle", "string", 
        							ApplicationContextProvider.getAppContext().getPackageName()));

            // Example: a name "alps" yields the tiles directory followed by "/alps.ALL".
            bundlePath = com.ixvimex.appconfig.AppConstants.vTilesDir + "/" + bundleName + ".ALL";
        	
        	//
        	// Bundle boundary
        	//

        	double bbox_nw_lon_MM = Double.parseDouble(ApplicationContextProvider.getAppContext().getResources().
        							getString(
        							ApplicationContextProvider.getAppContext().getResources().
        							getIdentifier("bundle_boundary_NW_Lon_MM", "string", 
        									ApplicationContextProvider.getAppContext().getPackageName())));
        	
        	double bbox_nw_lat_MM = Double.parseDouble(ApplicationContextProvider.getAppContext().getResources().
        							getString(
        							ApplicationContextProvider.getAppContext().getResources().
        							getIdentifier("bundle_boundary_NW_Lat_MM", "string", 
        									ApplicationContextProvider.getAppContext().getPackageName())));
        	
        	double bbox_se_lon_MM = Double.parseDouble(ApplicationContextProvider.getAppContext().getResources().
        							getString(
        							ApplicationContextProvider.getAppContext().getResources().
        							getIdentifier("bundle_boundary_SE_Lon_MM", "string", 
        									ApplicationContextProvider.getAppContext().getPackageName())));

        	double bbox_se_lat_MM = Double.parseDouble(ApplicationContextProvider.getAppContext().getResources().
        							getString(
        							ApplicationContextProvider.getAppContext().getResources().
        							getIdentifier("bundle_boundary_SE_Lat_MM", "string", 
        									ApplicationContextProvider.getAppContext().getPackageName())));
    	
        	// Resource values are spherical Mercator metres, converted here to degrees before
        	// building the box.
        	bbox_nw_lon_MM = Mercator.toLongitude(bbox_nw_lon_MM);
        	bbox_nw_lat_MM = Mercator.toLatitude(bbox_nw_lat_MM);
        	bbox_se_lon_MM = Mercator.toLongitude(bbox_se_lon_MM);
        	bbox_se_lat_MM = Mercator.toLatitude(bbox_se_lat_MM);
    		
    		// BoundingBoxE6 takes north, east, south, west, hence NW latitude, SE longitude, SE
    		// latitude, NW longitude.
    		boundingBox = new BoundingBoxE6(bbox_nw_lat_MM, bbox_se_lon_MM, bbox_se_lat_MM, bbox_nw_lon_MM);
        } 	
    }
    
    public static MapBundle getInstance() {
        return instance;
    }
    
    public static boolean intersects(GeoPoint windowNW, GeoPoint windowSE) {
    	
    	// The window is built the same way; only its center is tested, so a window whose center
    	// lies outside the bundle returns false even if its edges overlap.
    	BoundingBoxE6 window = new BoundingBoxE6(windowNW.getLatitudeE6(), windowSE.getLongitudeE6(), windowSE.getLatitudeE6(), windowNW.getLongitudeE6());
    	
    	return (boundingBox.contains(window.getCenter()));
    }
    
    public static boolean isReady() {
    	return ready;
    }

    public static String getPath() {
    	return bundlePath;
    }
    
}
