package com.ixvimex.appconfig;

import com.lanritix.ApplicationContextProvider;

import java.io.File;

/**
 * All fields are read once, when the interface is first touched, so the app context must already
 * be set by then. A resource name missing from the build makes getIdentifier return 0, and
 * getString then throws, which fails the whole initialisation.
 */
public interface AppConstants {	
	
	/**
	 * Fixed at first access; later changes to the available cores are not seen.
	 */
	public static final int processorCount = Runtime.getRuntime().availableProcessors();
	/**
	 * Each string is read from the current package's resources by name, so every flavour must
	 * define all of these names.
	 */
	public static final String flurryKey = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "app_flurry_key", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );
	public static final String appType = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "app_type", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );
	public static final String inAppFlag = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "is_in_app", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );
	public static final String mapBundleFlag = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "is_map_bundle", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );
	public static final String overlayFlag = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "has_overlay", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );
	public static final String extraFlag = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "has_extra", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );
	public static final String tidesFlag = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "has_tides", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );
	public static final String inAppPro = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "inapp_pro", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );

	
	/**
	 * Exact, case-sensitive match: "TerraMap" gives 3, any other app_type gives 1.
	 */
	public static final int mapType = appType.equals( "TerraMap" ) ? 3 : 1;
	
	public static final File externalFilesDir = ApplicationContextProvider.getAppContext().getExternalFilesDir( null );
	/**
	 * Throws a NullPointerException during initialisation if external storage gives no directory.
	 */
	public static final String externalPath = externalFilesDir.getAbsolutePath();
	/**
	 * The app's private files directory, where a shared file is written before it is copied to
	 * exportPath.
	 */
	public static final String appFilesPath = ApplicationContextProvider.getAppContext().getFilesDir().getAbsolutePath();
	/**
	 * All paths below hang off the external files directory; nothing here creates them on disk.
	 */
	public static final String tmpDir = externalPath + "/tmp";
	public static final String assetsDir = externalPath + "/MyAssets";
	public static final String presentationDir = assetsDir + "/Presentation";
	public static final String vTilesDir = assetsDir + "/VTiles";
	public static final String oTilesDir = assetsDir + "/OTiles";
	public static final String eTilesDir = assetsDir + "/ETiles";
	public static final String rTilesDir = assetsDir + "/Rtiles";
	public static final String rTiles1Dir = assetsDir + "/Rtiles1";
	public static final String imagesDir = assetsDir + "/Images";
	public static final String sharingDir = assetsDir + "/Sharing";
	public static final String sharingTempDir = sharingDir + "/temp";
	/**
	 * Shared files go here, beside the KMZ files, so other apps can read them.
	 */
	public static final String exportPath = sharingDir;
	
	public static final String mapTypeName = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "app_map_type", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );

	public static final String webPath = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "app_web_path", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );

	/**
	 * Unboxed in zPlusOne, so it must stay non-null.
	 */
	public static final Integer zoomLimit = 8;
	public static final String rtile0Path = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "app_rtile0_path", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );
	public static final String rtile1Path = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "app_rtile1_path", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );

	public static final String overlayPath = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "overlay_path", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );

	public static final String extraPath = ApplicationContextProvider.getAppContext().getResources().getString( ApplicationContextProvider.getAppContext().getResources().getIdentifier( "extra_path", "string", ApplicationContextProvider.getAppContext().getPackageName() ) );

	
	public static final Integer cacheLimit = 5;
	
	
	public static final String acDataDir = assetsDir + "/ACData";
	
	
	public static final Integer acMinZoomLevel = 13;
	public static final Double dataRegionSpan = 0.5;
	public static final Integer zeroCount = 0;
	public static final Integer unitValue = 1;
	public static final Integer pairCount = 2;
	public static final Integer zeroIndex = 0;
	public static final Integer oneIndex = 1;
	public static final Float hyperSizeSmall = 0.0f;
	public static final Float hyperSizeNormal = 0.5f;
	public static final Float hyperSizeLarge = .6f;
	public static final Float hyperPositionDefault = 0f;
	public static final Float hyperPositionAlternate = .55f;
	
	
	public static final String packageName = ApplicationContextProvider.getAppContext().getPackageName();
	/**
	 * Last dotted segment of the package, e.g. "a.b.c" gives "c"; a name without a dot is kept
	 * whole.
	 */
	public static final String simpleName = packageName.substring( packageName.lastIndexOf( "." ) + 1 );
	
	public static final Integer zeroLevel = 0;
	public static final Integer oneLevel = 1;
	public static final Integer twoLevel = 2;
	public static final Integer tenLevel = 10;
	
	/**
	 * With zoomLimit 8 the chain gives 9, 11 and 16.
	 */
	public static final int zPlusOne = zoomLimit + 1;
	public static final int zPlusThree = zPlusOne + 2;
	public static final int zPlusEight = zPlusThree + 5;
	
	/**
	 * Map settings read by the map screen, under the names it uses.
	 * Background map types as the settings screen saves pref backMap.
	 */
	public static final Integer backMapTypeNone = zeroCount;
	public static final Integer backMapTypeBingSatellite = unitValue;
	public static final Integer backMapTypeBingRegular = pairCount;
	/**
	 * The two chart styles (pref styleMap); parent tiles are fetched in both.
	 */
	public static final Integer defaultMapStyle = zeroIndex;
	public static final Integer alternateMapStyle = oneIndex;
	/**
	 * Zoom of the downloadable tiles, and of their parent tiles (the overview files kept per style).
	 */
	public static final Integer gridZoomLevel = zoomLimit;
	public static final Integer parentTileZoom = cacheLimit;
	/**
	 * Tide stations load from zPlusThree, stations other than reference ones show two levels
	 * higher, and from zPlusEight the icons show their values (as TideLoaderCallbacks does).
	 */
	public static final int tcMinZoomLevel = zPlusThree;
	public static final int tcDetailZoomLevel = zPlusEight;
	/**
	 * "True" when overlay tiles, and the in-app extra layers, are fetched with each chart tile.
	 */
	public static final String downloadCompanionTiles = overlayFlag;
	public static final String downloadInAppLayers = extraFlag;
	/**
	 * Background map until one is chosen in the settings: none (1 is satellite, 2 streets).
	 */
	public static final Integer defaultBackMap = zeroCount;
	/**
	 * Style of chart tile files found in rTilesDir, the folder of the first style.
	 */
	public static final Integer defaultTileStyle = zeroIndex;
	/**
	 * The constants of the running app, for callers that read them through an instance.
	 */
	public static final AppConstants current = new AppConstants() {};

}
