/*
 * Wraps a native map rendering library behind one static instance that initialize creates, guarded
 * by an atomic flag so that only one caller configures the engine at a time. Settings come from
 * shared preferences and the display density. configureEngine picks a style file from the app type
 * and presentation value, then pushes the contour, depth-unit and transparency options to the
 * native side. When the map type is "Raster" the native library is never loaded, and the render,
 * query and search calls return null. Queries and searches publish a result list in a field for
 * the length of the native call, and the addObjectFound methods add to that list.
 */
package com.ixvimex.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.appconfig.AppCatalog;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.tiles.StyledTile;
import com.ixvimex.tiles.TileState;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.osmdroid.util.GeoPoint;

/**
 * JNI interface to the mapnik map rendering engine.
 */
public class MapnikInterface {
    /**
     * Map-set size, taken from the "mapSet" preference (default 1024) or forced to 1024 on builds
     * whose fingerprint contains "generic"; rendering and queries need at least 1024, while
     * searches need exactly 1024.
     */
    public static int size = 0;
    // One instance only
    private static MapnikInterface currentInstance = null;
    // AtomicBoolean for thread safety
    private static AtomicBoolean initializing = new AtomicBoolean(false);
    // Shared preferences
    private static final SharedPreferences preferences = ApplicationContextProvider.getAppContext().getSharedPreferences("com.ixvimex.mobileApp.prefs",
            Context.MODE_PRIVATE);
    // Current drawing control flags
    private final int defaultZoom = 17;
    /**
     * Starts true, so nothing is drawn until initialization or a reload clears it.
     */
    private boolean drawingDisabled = true;
    /**
     * Side in pixels of the bitmap the engine renders into: 256 times a density factor, which
     * renderBitmap scales back to 256.
     */
    private int tileSize = 0;
    /**
     * A value of 0 selects the "...0.xml" style and any other value selects the "...1.xml" style.
     */
    private int presentation = 0;
    private double safetyDepth = 0.;
    /**
     * Non-null only while queryMapnikAt runs; it both collects hits and marks a query in progress,
     * so that queryMapAt refuses to start a second one.
     */
    private ArrayList queryResults = null;
    /**
     * Non-null only while searchMapnikAt runs; it serves the same double role for getNearestNames.
     */
    private ArrayList searchResults = null;
    /**
     * Navigation state of the latest search; addObjectFoundToSearch measures hits from its start
     * and compares them with its distance limit. It is not cleared after the search.
     */
    private NavigationState searchRequest = null;
    private boolean landTransparent;
    private boolean contoursEnabled;
    private boolean unitFeet;

    private MapnikInterface(int thumbSide, int mapStyle, boolean transparency, boolean contours, boolean isfeet,
                            double safetyDepth) {
        tileSize = thumbSide;
        presentation = mapStyle;
        this.safetyDepth = safetyDepth;
        landTransparent = transparency;
        contoursEnabled = contours;
        unitFeet = isfeet;
    }

    /**
     * Re-reads the safety depth from preferences (default 18), replacing the constructor value,
     * and then starts the native engine with a style that depends on the app type. An unknown app
     * type gives false, which leaves drawing disabled. Every return path clears the initializing
     * flag, which releases the lock taken by initialize or reloadPresentation.
     */
    private boolean configureEngine() {
        safetyDepth = preferences.getFloat("safety", 18.f);
        boolean ready;
        // Raster maps have no native engine, so this reports success at once and releases the
        // lock.
        if (AppConstants.mapTypeName.equals("Raster")) {
            initializing.set(false);
            return true;
        }
        // Choose the style based on app type
        if (AppConstants.appType.equalsIgnoreCase("TerraMap")) {
            // For example, TerraMap with presentation 0 loads Terra0.xml, and with presentation 2
            // it loads Terra1.xml; each style gets an empty brand dir.
            if (presentation == 0)
                ready = initMapnik(tileSize, AppConstants.presentationDir, "", "Terra0.xml", safetyDepth, AppCatalog
                        .defaultTileSize);
            else
                ready = initMapnik(tileSize, AppConstants.presentationDir, "", "Terra1.xml", safetyDepth, AppCatalog
                        .defaultTileSize);
        } else if (AppConstants.appType.equalsIgnoreCase("AquaMap")) {
            if (presentation == 0)
                ready = initMapnik(tileSize, AppConstants.presentationDir, "", "Aqua0.xml", safetyDepth, AppCatalog
                        .defaultTileSize);
            else
                ready = initMapnik(tileSize, AppConstants.presentationDir, "", "Aqua1.xml", safetyDepth, AppCatalog
                        .defaultTileSize);
        } else if (AppConstants.appType.equalsIgnoreCase("LakeMap")) {
            if (presentation == 0)
                ready = initMapnik(tileSize, AppConstants.presentationDir, "", "Lake0.xml", safetyDepth, AppCatalog
                        .defaultTileSize);
            else
                ready = initMapnik(tileSize, AppConstants.presentationDir, "", "Lake1.xml", safetyDepth, AppCatalog
                        .defaultTileSize);
        } else
            ready = false;
        // Configure extra options
        if (ready) {
            // The options are pushed only after a successful init, and they carry the fields'
            // current values, so changes made through the setters while the engine was down are
            // applied here.
            setMapnikContours(contoursEnabled);
            setMapnikDepthUnitToFeet(unitFeet);
            setMapnikLandTransparency(landTransparent);
        }
        // Unlock
        initializing.set(false);
        // This log line is written after the lock has already been released.
        if (isThreadSafe()) Log.i("MAPINTERFACE", "Mapnik THREADSAFE");
        else Log.i("MAPINTERFACE", "Mapnik NOT Threadsafe !!!");
        return ready;
    }

    private static native void closeMapnik();

    /**
     * Returns null until initialize has built the instance.
     */
    public static MapnikInterface get() {
        return currentInstance;
    }

    private static native boolean initMapnik(int thumbSide, String supportDir, String brandDir, String presentation,
                                             double safetyDepth, int tileZoom);

    /**
     * Only a caller that finds no instance and wins the compareAndSet does the work. Concurrent
     * callers return at once, possibly before the instance exists.
     */
    public static void initialize() {
        if (currentInstance == null && initializing.compareAndSet(false, true)) {
            // Load library
            if (!AppConstants.mapTypeName.equals("Raster")) System.loadLibrary("mapnik");
            // Read preferences
            boolean transp = preferences.getBoolean("landtrasp", false);
            // Contours are on by default.
            boolean conts = preferences.getBoolean("drawcont", true);
            Resources res = ApplicationContextProvider.getAppContext().getResources();
            // The default unit comes from the app's "app_depth_unit" string resource: any value
            // other than "m" makes feet the default when the "isfeet" preference is unset.
            String depthUnit = res.getString(res.getIdentifier("app_depth_unit", "string",
                    ApplicationContextProvider.getAppContext().
                            getPackageName()));
            boolean isMeter = depthUnit.equals("m");
            boolean isfeet = preferences.getBoolean("isfeet", !isMeter);
            double safety = preferences.getFloat("safety", 18.f);
            int style = preferences.getInt("presentation", 1);
            // Builds whose fingerprint contains "generic" ignore the stored mapSet and use 1024.
            if (Build.FINGERPRINT.contains("generic")) {
                size = 1024;
            } else {
                size = preferences.getInt("mapSet", 1024);
            }
            boolean canLoad = true;
            // Threadsafe init
            {
                // Mapnik works with thumbnail of constant size, but must be returned full size to java
                int dim = 256;
                //Density check
                DisplayMetrics met = new DisplayMetrics();
                WindowManager wm = (WindowManager) ApplicationContextProvider.getAppContext().getSystemService
                        (Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(met);
                double dens;
                // Density factor: a density below 1.5 keeps 256 px; a density of 2.0 gives 0.85,
                // so (int)(256*0.85) = 217; a density of 3.0 or more gives 0.75, so 192.
                if (met.density < 1.5) dens = 1.;
                else if (met.density < 2.5) dens = .85;
                else dens = .75;
                currentInstance = new MapnikInterface((int) (dim * dens), style, transp, conts, isfeet, safety);
                // Init
                if (!AppConstants.mapTypeName.equals("Raster"))
                    canLoad = currentInstance.configureEngine();
                else
                    currentInstance.drawingDisabled = false;
            }
            // Enabled
            currentInstance.drawingDisabled = !canLoad;
            // canLoad is true on the raster path, so drawing ends up enabled there as well.
            if (!currentInstance.drawingDisabled)
                Log.i("MAPINTERFACE", "Map engine INITIALIZED");
            else
                Log.i("MAPINTERFACE", "Map engine NOT INITIALIZED");
        }
    }

    private static native boolean isThreadSafe();

    /**
     * Receives this instance along with longitude, latitude, the threshold and the data file path.
     */
    private static native void queryMapnikAt(MapnikInterface m, double latitude, double longitude, double threshold,
                                             String filePath);

    private static native void renderMapnik(Bitmap outbmp, double lax, double loy, double rax, double loy1,
                                            String filePath);

    private static native void resetMapnikDir();

    /**
     * Returns the new search step, which getNearestNames stores back in the navigation state.
     */
    private static native int searchMapnikAt(MapnikInterface m, double x1, double y1, double x2, double y2, String
            nearName, boolean isNearName, int searchHeight, String filePath);

    private static native void setMapnikContours(boolean val);

    private static native void setMapnikDepthUnitToFeet(boolean val);

    private static native void setMapnikLandTransparency(boolean val);

    /**
     * Builds a query result at (0,0) with distance -1, leaving x and y unused, and adds it at the
     * front unless an equal MapResult is already in the list. queryResults must be non-null, which
     * holds only during queryMapnikAt.
     */
    public void addObjectFoundToQuery(String type, String key, String value, double x, double y) {
        MapResult n = new MapResult(type, key, value, new GeoPoint(0, 0), -1.);
        n.id = -1;
        n.kind = ResultType.QUERY;
        int idx = queryResults.indexOf(n);
        if (idx < 0) queryResults.add(0, n);
    }

    /**
     * Keeps only hits closer to searchRequest.start than searchRequest.distance, in
     * GeoPoint.distanceTo units. For a duplicate, the nearer one wins: an existing hit at 500 is
     * replaced by a new one at 300, while a new one at 700 is dropped.
     */
    public void addObjectFoundToSearch(String type, String key, String value, double x, double y) {
        GeoPoint newPos = new GeoPoint(x, y);
        double distance = searchRequest.start.distanceTo(newPos);
        if (distance < searchRequest.distance) {
            MapResult n = new MapResult(type, key, value, newPos, distance);
            int idx = searchResults.indexOf(n);
            if (idx >= 0) {
                MapResult o = (MapResult) searchResults.get(idx);
                if (o.distance > n.distance) searchResults.set(idx, n);
            } else searchResults.add(0, n);
        }
    }

    /**
     * Ignored during initialization or when drawing is already off; for vector maps it also resets
     * the native directory state.
     */
    public void disableDrawing() {
        if (!initializing.get() && !drawingDisabled) {
            drawingDisabled = true;
            if (!AppConstants.mapTypeName.equals("Raster")) resetMapnikDir();
        }
    }

    /**
     * Only flips the flag and never starts the engine, so it has no effect while initialization
     * holds the lock.
     */
    public void enableDrawing() {
        if (!initializing.get()) drawingDisabled = false;
    }

    /**
     * Each call handles one step of a navigation search, the first tile in ns.steps, and returns
     * the hits or null. It refuses when a search is already running, the engine is busy or
     * disabled, size is not 1024, no steps remain, or the map is raster; an empty step list at
     * that point sets ns.active.
     */
    public ArrayList getNearestNames(NavigationState ns) {
        ArrayList result = null;
        if (searchResults != null || initializing.get() || drawingDisabled || size != 1024
                || ns.steps.isEmpty() || AppConstants.mapTypeName.equals("Raster")) {
            if (ns.steps.isEmpty()) ns.active = true;
            return result;
        }
        // Steps are expected to be StyledTile instances.
        StyledTile t = (StyledTile) ns.steps.get(0);
        File f = new File(t.getFilePath());
        // When the tile file is missing no search runs, but if ns.step is already 0 the tile is
        // still removed below, so it is skipped.
        if (f.exists()) {
            searchResults = new ArrayList(20);
            searchRequest = ns;
            result = searchResults;
            // x is longitude and y is latitude; the label, the recalculating flag and the current
            // step go to native code, and the returned value replaces ns.step.
            ns.step = searchMapnikAt(this, ns.origin.getLongitude(), ns.origin.getLatitude(), ns.destination.getLongitude(), ns.destination.getLatitude(), ns
                    .label, ns.recalculating, ns.step, f.getAbsolutePath());
            // Cleared so the next call can search; the caller still holds the list through result.
            searchResults = null;
        }
        // Check if there's need to progress
        if (ns.step == 0) {
            ns.steps.remove(0);
            if (ns.steps.isEmpty()) {
                ns.active = true;
            }
        }
        return result;
    }

    // Getter for status flags
    public boolean isContoursEnabled() {
        return contoursEnabled;
    }

    // Drawing methods
    public boolean isDrawingEnabled() {
        return (!initializing.get() && !drawingDisabled);
    }

    public boolean isLandTransparent() {
        return landTransparent;
    }

    public boolean isUnitFeet() {
        return unitFeet;
    }

    // Map query support
    public ArrayList queryMapAt(GeoPoint centeredAt, double threshold) {
        // Returns null unless size is at least 1024, the map is not raster, no query is running
        // and drawing is enabled. The tile for the point gives the default data file, and a ready
        // map bundle replaces it.
        ArrayList result = null;
        if (size >= 1024 && !AppConstants.mapTypeName.equals("Raster"))
            if (queryResults == null && !initializing.get() && !drawingDisabled) {
                StyledTile t = StyledTile.fromGeoPoint(centeredAt);
                String tilePath = t.getFilePath();
                File f = new File(tilePath);
                // Use the selected region bundle when it is ready
                if (MapBundle.getInstance().isReady()) {
                    f = new File(MapBundle.getInstance().getPath());
                }
                if (f.exists()) {
                    // Tiles at or beyond IS_BLOCKED_FOR_INAPP are queried only through a ready
                    // bundle.
                    if (TilesDatabase.getInstance().getTileStatus(t).ordinal() < TileState
                            .IS_BLOCKED_FOR_INAPP.ordinal() ||
                            MapBundle.getInstance().isReady()) {
                        queryResults = new ArrayList(20);
                        result = queryResults;
                        // Longitude is passed before latitude; the list is cleared after the call,
                        // but the returned reference keeps the hits.
                        queryMapnikAt(this, centeredAt.getLongitude(), centeredAt.getLatitude(), threshold, f.getAbsolutePath());
                        queryResults = null;
                    }
                }
            }
        return result;
    }

    // Reloads the map engine with the current presentation settings
    public void reloadPresentation() {
        // When another initialization holds the lock, the call is dropped without retrying.
        // Otherwise it closes the native engine and configures it again with the current
        // presentation, and configureEngine releases the lock.
        if (initializing.compareAndSet(false, true)) {
            drawingDisabled = true;

            if (!AppConstants.mapTypeName.equals("Raster")) {
                closeMapnik();
                boolean canLoad = configureEngine();
                // Enabled
                drawingDisabled = !canLoad;
            } else {
                // Raster maps have nothing to reload, so this just unlocks and enables drawing.
                initializing.set(false);
                drawingDisabled = false;
            }
        }
    }

    /**
     * Returns null when size is below 1024, the map is raster, the engine is busy or disabled, the
     * tile is blocked without a ready bundle, or the bundle does not meet the west–east span.
     * Otherwise it renders a tileSize square bitmap from the tile file or the bundle file.
     */
    public Bitmap renderBitmap(GeoPoint west, GeoPoint east, StyledTile t) {
        Bitmap b = null;
        int dim = 256;
        if (size >= 1024 && !AppConstants.mapTypeName.equals("Raster")) {
            if (!initializing.get() && !drawingDisabled) {
                if (TilesDatabase.getInstance().getTileStatus(t).ordinal() >= TileState.IS_BLOCKED_FOR_INAPP.ordinal() &&
                        !MapBundle.getInstance().isReady()) {
                    return b;
                }
                if (!MapBundle.getInstance().isReady()) {
                    b = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
                    renderMapnik(b, west.getLongitude(), west.getLatitude(), east.getLongitude(), east.getLatitude(), t.getFilePath());
                } else {
                    // With a bundle ready, areas outside it are not rendered at all, even when
                    // they have their own tile.
                    if (!MapBundle.getInstance().intersects(west, east)) {
                        return b;
                    }
                    b = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
                    File f = new File(MapBundle.getInstance().getPath());
                    renderMapnik(b, west.getLongitude(), west.getLatitude(), east.getLongitude(), east.getLatitude(), f.getAbsolutePath());
                }
                // Scale to the full tile size
                if (tileSize != dim) {
                    b = Bitmap.createScaledBitmap(b, dim, dim, true);
                }
            }
        }
        return b;
    }

    // Setter utilities
    public void setContours(boolean contours) {
        if (contours != this.contoursEnabled && !initializing.get() && (!AppConstants
                .mapTypeName
                .equals("Raster")))
            setMapnikContours(contours);
        this.contoursEnabled = contours;
        preferences.edit().putBoolean("drawcont", contours).apply();
    }

    /**
     * Same pattern as setContours, applied to the depth unit stored under "isfeet".
     */
    public void setDepthUnitToFeet(boolean isFeet) {
        if (isFeet != this.unitFeet && !initializing.get() && (!AppConstants.mapTypeName
                .equals
                        ("Raster")))
            setMapnikDepthUnitToFeet(isFeet);
        this.unitFeet = isFeet;
        preferences.edit().putBoolean("isfeet", isFeet).apply();
    }

    /**
     * Same pattern as setContours, applied to land transparency stored under "landtrasp".
     */
    public void setLandTransparency(boolean isTransparent) {
        if (isTransparent != this.landTransparent && !initializing.get() && (
                !AppConstants.mapTypeName.equals("Raster")))
            setMapnikLandTransparency(isTransparent);
        this.landTransparent = isTransparent;
        preferences.edit().putBoolean("landtrasp", landTransparent).apply();
    }

    /**
     * Only stores the value; it takes effect at the next reloadPresentation. commit writes the
     * preference synchronously.
     */
    public void setPresentation(int presentation) {
        this.presentation = presentation;
        preferences.edit().putInt("presentation", presentation).commit();
    }
}
