/*
 * Runs the app's main map screen. It builds either one osmdroid map view or, in HyperView mode, a
 * stack of level views inside a HyperView. Onto that map it wires the tile cache, background
 * layers, location, compass and sensor heading, imported tracks, routes and markers, tide and
 * other marker overlays, and the tile download and in-app purchase flows. onCreateView builds the
 * widgets and calls setHyperMode, which tears the map down, rebuilds it and rebinds every
 * controller and overlay to it. onActivityCreated then adds the location, scale and compass
 * overlays and the click listeners, and onResume and onPause switch GPS, sensors and saved state
 * on and off. Most methods share the fields mapView, mapViews, hyperMode, gpsMode, visibleItems
 * and preferences. The click listeners, dialogs and the broadcast receiver are separate objects
 * built with this fragment.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixvimex.activecaptain.AcLoaderCallbacks;
import com.ixvimex.activecaptain.ActiveCaptainManager;
import com.ixvimex.activecaptain.BoundingBox;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.appconfig.AppSettings;
import com.ixvimex.data.GCMarker;
import com.ixvimex.data.MarkerCursor;
import com.ixvimex.data.GCWaypoint;
import com.ixvimex.data.Track2;
import com.ixvimex.data.RouteCursor;
import com.ixvimex.data.Track;
import com.ixvimex.data.TrackCursor;
import com.ixvimex.data.TrackPoint;
import com.ixvimex.data.TrackDatabase;
import com.ixvimex.hyperview.HyperRedrawListener;
import com.ixvimex.hyperview.HyperView;
import com.ixvimex.hyperview.HyperViewConfig;
import com.ixvimex.hyperview.LevelMapView;
import com.ixvimex.hyperview.MapTouchOverlay;
import com.ixvimex.iabilling.InAppManager;
import com.ixvimex.iabilling.InAppSelectProductActivity;
import com.ixvimex.iabilling.InAppSetupListener;
import com.ixvimex.iabilling.util.IabHelper;
import com.ixvimex.iabilling.util.IabResult;
import com.ixvimex.iabilling.util.IabServiceConnection;
import com.ixvimex.iabilling.util.OnIabSetupFinishedListener;
import com.ixvimex.share.GpxManager;
import com.ixvimex.share.KmlManager;
import com.ixvimex.support.DepthUnit;
import com.ixvimex.support.DistanceUnit;
import com.ixvimex.support.InAppPurchases;
import com.ixvimex.support.MapBundle;
import com.ixvimex.support.MapResult;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.NetworkStatusReceiver;
import com.ixvimex.support.OrientationUtils;
import com.ixvimex.support.ResultCollector;
import com.ixvimex.support.TilesDatabase;
import com.ixvimex.support.Utility;
import com.ixvimex.tide.TideBoundsState;
import com.ixvimex.tide.TideLoaderCallbacks;
import com.ixvimex.tide.TideManager;
import com.ixvimex.tide.TideMarker;
import com.ixvimex.tiles.CombinedOverlay;
import com.ixvimex.tiles.DownloadableTile;
import com.ixvimex.tiles.StyledTile;
import com.ixvimex.tiles.TileFileStore;
import com.ixvimex.tiles.TileState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;

/**
 * Fragment containing the main map view and all the features.
 * Every feature is organized on a separate controller class, invoked and managed by MapFragment.
 */
public final class MapFragment extends Fragment implements SensorEventListener, GpsStatus.Listener, LocationListener,
        android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback, AppConstants,
        MapEventsReceiver {

    // Number of selected tiles in the download grid
    static int selectedCount = 0;

    /**
     * @return the number of selected tiles
     */
    public static int getSelectedCount() {
        // selectedCount is static, so every MapFragment instance shares the value. updateTileGrid
        // recomputes it, and enterDownloadMode and resetPurchaseState set it to 0.
        return selectedCount;
    }

    /**
     * @return the number of known (downloaded) tiles
     */
    public static int getKnownTileCount(){
        // listCachedTiles scans the folder on each call, and this method calls it twice, so one
        // count costs two directory listings. A missing folder or a folder with no matching names
        // gives 0.
        if(listCachedTiles() != null)
            return listCachedTiles().size();
        else
            return 0;
    }

    /**
     * Returns the names of the files in the tile folder that begin with "8-". The folder is
     * vTilesDir unless mapTypeName is "Raster", in which case it is rTilesDir. The result is null,
     * not an empty set, when the folder is missing; in the raster branch it is also null when no
     * name matches. Callers must check for null.
     */
    static Set listCachedTiles() {
        Set cachedTiles = null;

        if(!mapTypeName.equals("Raster")) {

            File file = new File(vTilesDir);
            if (file.exists()) {

                File[] files = file.listFiles();

                if (files != null) {
                    // Sized to the number of files in the folder, an upper bound on the number of
                    // matches.
                    cachedTiles = new HashSet(files.length);

                    for (File f : files) {
                        String s = f.getName();

                        // Only the first two characters are compared: a name beginning "8-" is
                        // kept, a name beginning "9-" is not.
                        if (s != null && s.substring(0, 2).equals("8-")) {
                            cachedTiles.add(s);
                        }
                    }
                }
            }
        } else {
            File file = new File(rTilesDir);
            if (file.exists()) {

                File[] files = file.listFiles();
                
                // The raster branch counts the matches first so the set can be sized exactly, and
                // leaves cachedTiles null when the count is 0.
                int count = 0;

                for (File f : files) {
                    String s = f.getName();
                    Log.i("DEBUG TILE NAME", "Tile name is: " + s + " init is: " + s.substring(0, 1));
                    if (s.substring(0, 2).equals("8-"))
                        count++;
                }

                if(count != 0) {
                    cachedTiles = new HashSet(count);

                    for (File f : files) {
                        String s = f.getName();

                        if (s != null && s.substring(0, 2).equals("8-")) {
                            cachedTiles.add(s);
                        }
                    }
                }
            }
        }

        return cachedTiles;
    }

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so the two must stay distinct.
     */
    public static int gpsPermissionRequest = 0;
    public static int cameraPermissionRequest = 1;

    // These are the main map layout view elements
    org.osmdroid.views.MapView mapView;
    /**
     * The tiles overlay the main map view was created with. setBackgroundMap replaces it as the
     * tiles overlay while a background layer is shown and puts it back when the background is
     * removed.
     */
    private org.osmdroid.views.overlay.TilesOverlay baseOverlay;
    // The background map tiles
    private org.osmdroid.views.overlay.TilesOverlay backgroundOverlay;
    // In HyperView mode, the tile overlays and background overlays of every map view
    private ArrayList hyperOverlays;
    /**
     * hyperOverlays and backgroundOverlays are index-aligned with mapViews: entry i belongs to
     * mapViews.get(i). setHyperMode and setBackgroundMap clear and refill them together so the
     * indices keep matching.
     */
    private ArrayList backgroundOverlays;

    // HyperView maps
    ArrayList mapViews;

    // This is the invisible transparent map layer that takes care of map events
    private org.osmdroid.bonuspack.overlays.MapEventsOverlay mapClickOverlay;

    // HyperView map management
    org.osmdroid.events.MapListener hyperMapListener;
    /**
     * Non-null only in HyperView mode; setHyperMode sets it to null on the way back to a single
     * map. Code that draws or adds overlays therefore chooses between it and mapView by hyperMode.
     */
    HyperView hyperMapView;
    /**
     * Resource proxy built in onCreateView and handed to every LevelMapView and DownloadableTile.
     * It must exist before setHyperMode runs.
     */
    org.osmdroid.ResourceProxy tileProvider;

    /**
     * One CombinedOverlay shared by all level views and replaced on each rebuild in setHyperMode.
     * setBackgroundMap marks it active only while a background layer is shown.
     */
    CombinedOverlay tileCache;
    private org.osmdroid.events.MapListener mapListener;

    /**
     * The app's private preferences, opened in onCreateView before setHyperMode, which reads and
     * writes them. Most other methods read from them as well.
     */
    SharedPreferences preferences;

    // Scale control
    org.osmdroid.views.overlay.compass.CompassOverlay scaleBarOverlay;
    /**
     * Shows the ground distance that updateScaleText computes for the height of the scale button.
     */
    VerticalTextView scaleText;
    RelativeLayout scaleLayout;

    /**
     * Null until onActivityCreated. setHyperMode replaces it on each rebuild because it is tied to
     * one map view, and skips all GPS setup while it is still null.
     */
    org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay locationOverlay;
    private org.osmdroid.views.overlay.ScaleBarOverlay orientationOverlay;

    // Accelerometer and magnetometer control for HeadingUp mode
    private SensorManager sensorManager;
    /**
     * Latest readings of each sensor, cloned from the event. onSensorChanged computes no heading
     * until both have been set once.
     */
    private float[] accelerometerValues;
    private float[] magnetometerValues;
    private Sensor accelerometer;
    private Sensor magnetometer;

    // GPS info
    TextView gpsInfoText;
    ImageView gpsIconView;
    LinearLayout gpsInfoLayout;
    private TextView gpsSpeedText;
    private TextView gpsBearingText;
    private TextView gpsAltitudeText;
    int gpsMode; // 0 = not following, 1 = following, 2 = tracking (bearing up)
    /**
     * Obtained in onActivityCreated even without the location permission, and again when the
     * permission is granted. Updates are requested only where the permission check passes.
     */
    private LocationManager locationManager;
    private final GnssStatusForwarder gnssStatusForwarder = new GnssStatusForwarder(this);
    /**
     * Latest location from onLocationChanged. It is read by updateGpsInfo, by the sensor heading
     * code and when a photo marker needs a position.
     */
    private Location lastLocation;
    /**
     * Time of the last location as SystemClock.elapsedRealtime() in milliseconds.
     * onGpsStatusChanged compares it with the current time to decide whether the fix still holds.
     */
    private long lastFixTime;
    private boolean gpsFixed;

    //InApp Billing
    InAppManager billingManager;
    /**
     * Collector of the map objects under a tap, fetched again on each single tap.
     */
    private ResultCollector mapObjectQuery;

    // Map controller classes
    TrackManager recordingController;
    /**
     * Controllers shared with the rest of the app and bound to the current map. setHyperMode moves
     * each one onto the newly built view.
     */
    private MarkerManager markerController;
    RouteManager routeController;
    com.ixvimex.activecaptain.MarkerManager acOverlayController;
    TideManager tcOverlayController;
    DistanceMeasureTool overlayHelper;

    /**
     * Main map controller buttons
     */
    ImageButton zoomInButton;
    ImageButton zoomOutButton;
    ImageButton scaleButton;
    ImageButton gridButton;
    Button listChartsButton;
    ImageButton hyperViewButton;

    LinearLayout zoomLayout;
    LinearLayout backgroundLayer;
    /**
     * Made visible only by showDownloadProgress, while a download runs; the other download bar
     * states hide it again.
     */
    FrameLayout clickMaskLayout;
    LinearLayout progressBarLayout;
    ProgressBar progressBar;
    TextView tapZoneText;
    Button startDownloadButton;
    Button cancelDownloadButton;
    /**
     * Spinner shown during a map style redraw. redrawMapStyle dismisses any previous one before
     * showing a new one.
     */
    ProgressDialog progressDialog;
    ImageButton globalSettingsButton;
    ImageButton searchButton;
    ImageButton trackRecordingButton;
    ImageButton centerButton;
    ImageButton cameraButton;

    // Controls for the tides simulation bar
    LinearLayout tideSimulationLayout;
    TextView tideDateText;
    TextView tideHourText;
    SeekBar tideSeekBar;
    SeekBar.OnSeekBarChangeListener tideSeekListener;
    private ImageButton tideForwardButton;
    private ImageButton tideRewindButton;
    private LinearLayout tideForwardLayout;
    private LinearLayout tideRewindLayout;
    DatePicker tideDatePicker;
    TimePicker tideTimePicker;
    DatePicker.OnDateChangedListener tideDateListener;
    TimePicker.OnTimeChangedListener tideTimeListener;
    private Button tideCancelButton;
    /**
     * Both times are Unix times in seconds. The tide seek bar's position is their difference in
     * minutes.
     */
    long simulationTime; // These values are saved and restored
    long simulationStartTime;

    private LinearLayout routeEditInfoLayout;
    private LinearLayout routeNavInfoLayout;

    // Layout for the map view
    private FrameLayout mapContainer;

    protected Track2 pendingData;

    // HyperView mode
    boolean hyperMode = false;

    // Number of downloaded tiles that have an update available
    int pendingUpdateCount = 0;
    /**
     * downloadAllUpdates switches the start button to its download-all text. It also keeps
     * updateTileGrid from falling back to the tap prompt when no tile is selected.
     */
    boolean downloadPromptShown = false;
    boolean downloadAllUpdates = false;
    /**
     * Formats the tide simulation's date and time labels in the device locale.
     */
    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
    DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    Calendar calendar = Calendar.getInstance();

    /**
     * Path and name of the file handed to the camera app. onPause saves them and onCreateView
     * reloads them, so onActivityResult still finds the photo if the fragment was recreated in
     * between.
     */
    String currentPhotoPath = null;
    String currentPhotoName = null;

    // Thread pool for downloading tiles
    ExecutorService downloadExecutor = null;

    /**
     * Posts the download progress runnable one second after a batch starts.
     */
    final Handler mainHandler = new Handler();

    // Set to true while this fragment object gets destroyed
    boolean destroyed = false;

    /**
     * Background type applied last. setBackgroundMap compares against it to know whether the base
     * overlay still has to be inserted into the overlay list.
     */
    int backMapType;
    /**
     * Loading background color of the base overlay as created. It is restored when the background
     * layer is removed, because the background branch sets it to 0.
     */
    private int baseOverlayTransparency;

    /**
     * Initial view read from the app resources in onCreate. The center values are integers later
     * used as GeoPoint microdegrees.
     */
    private int defaultZoom;
    private int defaultCenterLat;
    private int defaultCenterLon;

    // Tiles of the download grid currently shown on the map
    final ArrayList visibleItems = new ArrayList<>(50);

    boolean controlsHidden = false;
    boolean firstLaunch = true;

    /**
     * Cached result of listCachedTiles for isOutsideKnownTiles. resetTiles sets it back to null so
     * the next check scans the folder again.
     */
    Set knownTiles = null;

    /**
     * On small screens hideControlsRunnable is posted here with HIDE_BUTTONS_PERIOD.
     * singleTapConfirmedHelper removes it and posts it again, which restarts the countdown.
     */
    Handler layoutHandler = new Handler();
    Runnable hideControlsRunnable = new MapFragmentRefreshRunnable(this);

    private static final int HIDE_BUTTONS_PERIOD = 10000; // in milliseconds

    /**
     * Registered in onCreate for each local broadcast action and unregistered once in onDestroy.
     */
    private BroadcastReceiver eventReceiver = new MapBroadcastReceiver(this);

    /**
     * Parsed import that handleImportFile keeps while its dialog is shown, for the dialog's
     * buttons. It is null when the last file gave no data.
     */
    Map importedData = null;

    public static MapFragment newInstance(){
        MapFragment fragment = new MapFragment();
        return fragment;
    }

    /**
     * First of three states of the download bar, together with showDownloadButton and showTapZone.
     * The progress starts at 0, the start button stops blinking and hides, cancel appears, the
     * grid button hides, and clickMaskLayout stays visible for the length of the download. The
     * tap-zone text is blanked but left visible.
     */
    final void showDownloadProgress() {

        // Show progress widget
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        startDownloadButton.setVisibility(View.INVISIBLE);
        startDownloadButton.clearAnimation();
        cancelDownloadButton.setVisibility(View.VISIBLE);

        tapZoneText.setText(" ");

        gridButton.setVisibility(View.INVISIBLE);

        tapZoneText.setVisibility(View.VISIBLE);

        clickMaskLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Second state: the blinking start button, labelled for all updates or for the selection, with
     * the grid button back and the progress bar, cancel button and mask hidden.
     */
    final void showDownloadButton() {

        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
        tapZoneText.setVisibility(View.GONE);
        startDownloadButton.clearAnimation();
        startDownloadButton.setVisibility(View.VISIBLE);
        if (downloadAllUpdates) {
            startDownloadButton.setText(StringIds.download_all_updates);
        } else {
            startDownloadButton.setText(StringIds.inizia_download);
        }

        // An endless one-second fade from opaque to transparent makes the button blink. The
        // clearAnimation call above keeps a second call from stacking another animation.
        Animation a = new AlphaAnimation(1.0f, 0.0f);
        a.setRepeatCount(Animation.INFINITE);
        a.setDuration(1000);
        startDownloadButton.startAnimation(a);

        gridButton.setVisibility(View.VISIBLE);
        cancelDownloadButton.setVisibility(View.INVISIBLE);

        clickMaskLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Third state: only the prompt to tap tiles remains, with every button and the progress bar
     * hidden.
     */
    final void showTapZone() {

        // Hide progress widget
        progressBar.setVisibility(View.INVISIBLE);

        // Enable "tap selected tiles" label
        tapZoneText.setVisibility(View.VISIBLE);
        tapZoneText.setText(StringIds.tocca_zona);

        // Hide download and cancel buttons
        startDownloadButton.setVisibility(View.INVISIBLE);
        startDownloadButton.clearAnimation();
        cancelDownloadButton.setVisibility(View.INVISIBLE);

        clickMaskLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * shutdownNow interrupts running downloads and drops queued ones. Once they end, the executor
     * is terminated, which is what downloadTiles checks before it starts a new batch. Before the
     * first batch downloadExecutor is null and nothing happens.
     */
    final void cancelDownloads() {
        if (downloadExecutor != null) {
            downloadExecutor.shutdownNow();
        }
    }

    // True when the visible area contains none of the downloaded tiles
    boolean isOutsideKnownTiles() {
        // Below zoom 10 the method returns false. From zoom 10 it compares the file names of the
        // grid tiles covering the view, at gridZoomLevel, with the known tile names.
        if (mapView.getZoomLevel() >= 10) {
            if (knownTiles == null) {
                knownTiles = listCachedTiles();
            }
            if (knownTiles == null || knownTiles.size() == 0) {
                return true;
            }
            org.osmdroid.views.Projection projection = mapView.getProjection();
            // Tile y grows southward, so the north-east corner gives the largest x and smallest y,
            // and the south-west corner the smallest x and largest y. The loops run between them.
            org.osmdroid.tileprovider.MapTile firstCorner = StyledTile.tileAt(projection.getNorthEast(), gridZoomLevel);
            org.osmdroid.tileprovider.MapTile secondCorner = StyledTile.tileAt(projection.getSouthWest(), gridZoomLevel);
            HashSet visibleTiles = new HashSet<>(50);
            for (int x = secondCorner.getX(); x <= firstCorner.getX(); x++) {
                for (int y = firstCorner.getY(); y <= secondCorner.getY(); y++) {
                    visibleTiles.add(StyledTile.fromTile(new org.osmdroid.tileprovider.MapTile(gridZoomLevel.intValue(), x, y)).getFileName());
                }
            }
            // An empty set, as when the view crosses the 180th meridian and the x range comes out
            // inverted, ends in false.
            if (visibleTiles.size() > 0) {
                visibleTiles.retainAll(knownTiles);
                return visibleTiles.size() == 0;
            }
        }
        return false;
    }

    /**
     * When the GPS provider is off, shows a dialog with an OK button and returns false. Callers
     * then drop gpsMode to 0.
     */
    final boolean checkGpsEnabled() {
        // Check GPS enabled
        if (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
            alertbox.setMessage(StringIds.gps_alert_message).setTitle(StringIds.gps_alert_title).setIcon(DrawableIds.icon);
            alertbox.setPositiveButton(StringIds.ok, new GpsAlertOkListener(this));

            alertbox.create().show();
            return false;
        }

        return true;
    }

    // Should be called every time a new GPS fix is acquired and gps info visible
    final void updateGpsInfo() {
        // Picks one of six icons. No fix or no location gives gps_0. Otherwise the accuracy in
        // meters falls into one of five bands: over 250, over 60, over 40, over 20, or at most 20,
        // for gps_1 to gps_5. Only the last two bands show speed, altitude and bearing. For
        // example, 35 m gives gps_4 with readings, and 45 m gives gps_3 with dashes.
        float accuracy;

        if (!gpsFixed || lastLocation == null) {
            gpsIconView.setImageResource(DrawableIds.gps_0);
            gpsInfoText.setText(StringIds.gps_info_no_fix);
            // If a fix is lacking no data values are displayed
            gpsSpeedText.setText("- - -");
            gpsAltitudeText.setText("- - -");
            gpsBearingText.setText("- - -");

        } else if(!lastLocation.hasAccuracy()) {
            // Keeps the previous fix data visible
        }
        else {
            accuracy = lastLocation.getAccuracy(); // In meters
            if (accuracy > 250) {
                // Low signal GPS lock, no reliable data values are displayed
                gpsIconView.setImageResource(DrawableIds.gps_1);
                gpsInfoText.setText(StringIds.gps_info_low_signal);
                gpsSpeedText.setText("- - -");
                gpsAltitudeText.setText("- - -");
                gpsBearingText.setText("- - -");
                
            } else if (accuracy > 60) {
                // Low signal GPS lock, no reliable data values are displayed
                gpsIconView.setImageResource(DrawableIds.gps_2);
                gpsInfoText.setText(StringIds.gps_info_low_signal);
                gpsSpeedText.setText("- - -");
                gpsAltitudeText.setText("- - -");
                gpsBearingText.setText("- - -");
                
            } else if (accuracy > 40) {
                gpsIconView.setImageResource(DrawableIds.gps_3);
                gpsInfoText.setText(StringIds.gps_info_low_signal);
                gpsSpeedText.setText("- - -");
                gpsAltitudeText.setText("- - -");
                gpsBearingText.setText("- - -");

            } else if (accuracy > 20) {

                gpsIconView.setImageResource(DrawableIds.gps_4);
                // The fix is valid, do set up actual readings
                gpsInfoText.setText(StringIds.gps_info_fix_ok);
                gpsSpeedText.setText(Utility.speedString(lastLocation.getSpeed()));
                gpsAltitudeText.setText(Utility.altString(lastLocation.getAltitude()));
                gpsBearingText.setText(Utility.directionString(lastLocation.getBearing(), false));
            } else {
                gpsIconView.setImageResource(DrawableIds.gps_5);
                // The fix is valid, do set up actual readings
                gpsInfoText.setText(StringIds.gps_info_fix_ok);
                gpsSpeedText.setText(Utility.speedString(lastLocation.getSpeed()));
                gpsAltitudeText.setText(Utility.altString(lastLocation.getAltitude()));
                gpsBearingText.setText(Utility.directionString(lastLocation.getBearing(), false));
            }
        }
    }

    // Imports a file the activity was opened with
    private void onIntent() {

        // Only ACTION_VIEW intents are imported; any other action is just logged. Every exception
        // in the steps below ends in the catch at the end and is only logged, so such a failure
        // shows no message.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();

        try {
            if (Intent.ACTION_VIEW.equals(action)) {

                Uri uri = intent.getData();
                String fileScheme = uri.getScheme();

                // For a file URI the file itself is imported, and handleImportFile deletes the
                // path it is given once it is parsed. Canonical paths resolve ".." and links, so
                // the check judges where a path really points. The separator suffix keeps a
                // sibling folder whose name starts like the data folder from matching.
                if (fileScheme.equals("file")) {
                    // Files inside the app's own data folder are not imported or deleted.
                    String canonicalPath = new File(uri.getPath()).getCanonicalPath();
                    String dataDir = new File(getActivity().getApplicationInfo().dataDir).getCanonicalPath();
                    if (!canonicalPath.startsWith(dataDir + File.separator)) {
                        handleImportFile(canonicalPath);
                    }

                } else if (fileScheme.equals("content")) {
                    // A content URI gives no usable path. The display name is read from the
                    // provider and the stream copied into the cache folder under that name;
                    // handleImportFile then imports the copy and deletes it. A missing name column
                    // or an empty name skips the import.
                    String fileName;
                    Cursor returnCursor =
                            getActivity().getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                    returnCursor.moveToFirst();
                    int fn = returnCursor.getColumnIndex("_display_name");
                    if (fn >= 0) {
                        fileName = returnCursor.getString(fn);
                    } else {
                        fileName = "";
                    }

                    if (!fileName.equals("")) {
                        // Keep only the last path segment so the copy stays inside the cache folder
                        fileName = new File(fileName).getName();

                        InputStream input = getActivity().getContentResolver().openInputStream(uri);
                        String CacheFolderDir = getActivity().getCacheDir().getPath() + "/";
                        FileOutputStream output = new FileOutputStream(CacheFolderDir + fileName);

                        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                        int read;
                        byte[] bytes = new byte[1024];

                        while ((read = input.read(bytes)) != -1)
                            output.write(bytes, 0, read);

                        output.close();
                        input.close();
                        handleImportFile(CacheFolderDir + fileName);
                        return;
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Errore durante apertura file kmz", Toast.LENGTH_LONG).show();
                }

            } else {

                Log.d("MapFragmentClass", "intent was something else: " + action);
            }
        } catch (Exception e) {
            Log.e("PROVA", "ECCEZIONE " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Counts the known tiles whose database state is SHALL_BE_UPDATED and shows the count as a
     * badge on the grid button, capped at "9+": 3 pending gives "3", 12 gives "9+". Names
     * StyledTile cannot parse are skipped. The count is kept in pendingUpdateCount, which
     * enterDownloadMode reads to offer downloading all updates.
     */
    final void updateDownloadIcon() {

        final Set knowntiles = listCachedTiles();
        int count = 0;

        if (knowntiles != null)
        for (Iterator it = knowntiles.iterator(); it.hasNext(); ) {
            String tilename = (String) it.next();
            Log.i("MapFragmentClass", tilename);

            StyledTile knowntile = StyledTile.fromFileName(tilename, 0);
            if (knowntile == null)
                continue;

            if (TilesDatabase.getInstance().getTileStatus(knowntile) == TileState.SHALL_BE_UPDATED) {
                ++count;
            }
        }

        pendingUpdateCount = count;

        if (pendingUpdateCount > 0) {

            final BitmapDrawable finalDraw;

            if (pendingUpdateCount > 9)
                finalDraw = createBadgeDrawable(DrawableIds.download2, "9+");
            else
                finalDraw = createBadgeDrawable(DrawableIds.download2, pendingUpdateCount + "");

            gridButton.setImageDrawable(finalDraw);

        } else {

            // No pending updates
            gridButton.setImageResource(DrawableIds.download_a);
        }
    }

    /**
     * When the system says a rationale is due, a dialog comes first, its buttons built with this
     * fragment. Otherwise the permission is asked for directly with gpsPermissionRequest, and
     * onRequestPermissionsResult receives the answer.
     */
    void requestLocationPermission() {
        Log.i("MapFragmentClass", "CAMERA permission has NOT been granted. Requesting permission.");
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
            Log.i("MapFragmentClass", "Displaying camera permission rationale to provide additional context.");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(StringIds.permissions_gps_rationale).setTitle(StringIds.app_permissions).setIcon(DrawableIds.icon);
            builder.setPositiveButton(StringIds.permissions_allow, new LocationPermissionAllowListener(this));
            builder.setNegativeButton(StringIds.permissions_deny, new LocationPermissionDenyListener(this));
            builder.create().show();
        } else {
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, gpsPermissionRequest);
        }
    }

    /**
     * Asks for camera and storage together with cameraPermissionRequest when neither needs a
     * rationale. If either one does, the rationale dialog comes first.
     */
    void requestCameraPermission() {
        Log.i("MapFragmentClass", "CAMERA permission has NOT been granted. Requesting permission.");
        if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.CAMERA")
                && !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, cameraPermissionRequest);
        } else {
            Log.i("MapFragmentClass", "Displaying camera permission rationale to provide additional context.");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(StringIds.permissions_camera_rationale).setTitle(StringIds.app_permissions).setIcon(DrawableIds.icon);
            builder.setPositiveButton(StringIds.permissions_allow, new CameraPermissionAllowListener(this));
            builder.setNegativeButton(StringIds.permissions_deny, new CameraPermissionDenyListener(this));
            builder.create().show();
        }
    }

    /**
     * Acts only when some activity can take a photo. The target file is created first and its path
     * and name stored, so onActivityResult can match request code 1, copy the file and attach it
     * to a new marker. If the file cannot be created, no camera is started.
     */
    void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photo = null;
            try {
                photo = Utility.createImageFile();
                currentPhotoPath = photo.getAbsolutePath();
                currentPhotoName = photo.getName();
            } catch (IOException e) {
                Log.i("MapFragmentClass", "Problems occurred during creatImageFile");
            }
            if (photo != null) {
                // A content URI is needed from Android 7 on
                takePictureIntent.putExtra("output",
                        Build.VERSION.SDK_INT >= 24
                        ? android.support.v4.content.FileProvider.getUriForFile(getActivity(),
                        getActivity().getApplicationContext().getPackageName() + ".com.ixvimex.mobileapp.provider", photo)
                        : Uri.fromFile(photo));
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * Draws white bold 12sp text over a drawable resource. The decoded bitmap is copied as a
     * mutable ARGB_8888 bitmap because a Canvas can only draw into a mutable bitmap.
     */
    private static BitmapDrawable createBadgeDrawable(int baseId, String label) {
        
        Bitmap bitmap = BitmapFactory.decodeResource(ApplicationContextProvider.getAppContext().getResources(), baseId)
                .copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * ApplicationContextProvider.getAppContext().getResources().getDisplayMetrics().scaledDensity);
        paint.setFakeBoldText(true);

        Canvas canvas = new Canvas(bitmap);
        // The text baseline starts at 1/1.4 of the width and 1/3.5 of the height, toward the upper
        // right: on a 96-pixel icon that is x 68.6 and y 27.4.
        canvas.drawText(label, (float)(bitmap.getWidth() / 1.4), (float)(bitmap.getHeight() / 3.5), paint);

        return new BitmapDrawable(ApplicationContextProvider.getAppContext().getResources(), bitmap);
    }

    /**
     * Rebuilds the background layer from the "backMap" preference. Old background overlays are
     * detached first. With no background, the base tiles overlay becomes the tiles overlay again.
     * Otherwise a Bing tile source feeds a new background overlay for each view and becomes the
     * tiles overlay. The base overlay is then inserted into the overlay list above it, with land
     * transparency on. backMapType records the result at the end.
     */
    void setBackgroundMap(Context context) {

        Log.i("MAPINTERFACE", "Start set Background");

        // Remove background overlay if present
        if(hyperMode) {
            // In HyperView mode background overlay i belongs to map view i, so each one is
            // detached from its own view.
            for (int i = 0; i < backgroundOverlays.size(); ++i) {
                ((org.osmdroid.views.overlay.TilesOverlay) backgroundOverlays.get(i)).onDetach((org.osmdroid.views.MapView) mapViews.get(i));
            }
            backgroundOverlays.clear();
        } else {
            if(backgroundOverlay != null) {
                backgroundOverlay.onDetach(mapView);
                backgroundOverlay = null;
            }
        }

        // No background: land transparency is turned off and each view's base overlay becomes its
        // tiles overlay again.
        if(preferences.getInt("backMap", backMapTypeNone.intValue())
                == backMapTypeNone.intValue()) {
            // No map background selected

            // Remove transparency from map
            if(MapnikInterface.get() != null) {
                if (MapnikInterface.get().isLandTransparent())
                    MapnikInterface.get().setLandTransparency(false);
            }
            if(hyperMode) {
                for (int i = 0; i < mapViews.size(); ++i) {
                    org.osmdroid.views.MapView mapView = (org.osmdroid.views.MapView) mapViews.get(i);
                    mapView.getOverlayManager().setTilesOverlay((org.osmdroid.views.overlay.TilesOverlay) hyperOverlays.get(i));
                    // While a background was shown, the base overlay was also in the overlay list.
                    // A position above 0 removes that copy; index 0 is where setHyperMode puts the
                    // map click overlay.
                    int pos = mapView.getOverlays().indexOf(hyperOverlays.get(i));
                    if(pos > 0)
                        mapView.getOverlays().remove(pos);
                    // Restores the loading color saved in setHyperMode, which the background
                    // branch set to 0.
                    mapView.getOverlayManager().getTilesOverlay().setLoadingBackgroundColor(baseOverlayTransparency);
                }
            }
            else {
                mapView.getOverlayManager().setTilesOverlay(baseOverlay);
                int position = mapView.getOverlays().indexOf(baseOverlay);
                if(position > 0)
                    mapView.getOverlays().remove(position);
                mapView.getOverlayManager().getTilesOverlay().setLoadingBackgroundColor(baseOverlayTransparency);
            }
            tileCache.setActive(false);
        }
        else {

            if(preferences.getInt("backMap", backMapTypeNone.intValue())
                    == backMapTypeBingSatellite.intValue()) {

                // Bing Satellite
                org.osmdroid.tileprovider.tilesource.bing.BingMapTileSource.retrieveBingKey(context);
                org.osmdroid.tileprovider.tilesource.bing.BingMapTileSource tileSource = new org.osmdroid.tileprovider.tilesource.bing.BingMapTileSource(null);
                tileSource.setStyle("AerialWithLabels");
                if(hyperMode) {
                    for (int i = 0; i < mapViews.size(); ++i) {
                        // Each view gets its own provider, with an invalidation handler for that
                        // view, so finished tile requests redraw the right view. In HyperView mode
                        // all those providers share the one tile source.
                        org.osmdroid.tileprovider.MapTileProviderBasic tileProvider = new org.osmdroid.tileprovider.MapTileProviderBasic(context, tileSource);
                        tileProvider.setTileRequestCompleteHandler(new org.osmdroid.tileprovider.util.SimpleInvalidationHandler((View) mapViews.get(i)));
                        backgroundOverlays.add(new org.osmdroid.views.overlay.TilesOverlay(tileProvider, context));
                    }

                } else {
                    org.osmdroid.tileprovider.MapTileProviderBasic tileProvider = new org.osmdroid.tileprovider.MapTileProviderBasic(context, tileSource);
                    tileProvider.setTileRequestCompleteHandler(new org.osmdroid.tileprovider.util.SimpleInvalidationHandler(mapView));
                    backgroundOverlay = new org.osmdroid.views.overlay.TilesOverlay(tileProvider, context);
                }

            }
            else if(preferences.getInt("backMap", backMapTypeNone.intValue())
                    == backMapTypeBingRegular.intValue()) {
                // Bing Roads
                if(hyperMode) {
                    for (int i = 0; i < mapViews.size(); ++i) {
                        org.osmdroid.tileprovider.tilesource.bing.BingMapTileSource.retrieveBingKey(context);
                        org.osmdroid.tileprovider.tilesource.bing.BingMapTileSource tileSource = new org.osmdroid.tileprovider.tilesource.bing.BingMapTileSource(null);
                        tileSource.setStyle("Road");
                        org.osmdroid.tileprovider.MapTileProviderBasic tileProvider = new org.osmdroid.tileprovider.MapTileProviderBasic(context, tileSource);
                        tileProvider.setTileRequestCompleteHandler(new org.osmdroid.tileprovider.util.SimpleInvalidationHandler((View) mapViews.get(i)));
                        backgroundOverlays.add(new org.osmdroid.views.overlay.TilesOverlay(tileProvider, context));
                    }
                } else {
                    org.osmdroid.tileprovider.tilesource.bing.BingMapTileSource.retrieveBingKey(context);
                    org.osmdroid.tileprovider.tilesource.bing.BingMapTileSource tileSource = new org.osmdroid.tileprovider.tilesource.bing.BingMapTileSource(null);
                    tileSource.setStyle("Road");
                    org.osmdroid.tileprovider.MapTileProviderBasic tileProvider = new org.osmdroid.tileprovider.MapTileProviderBasic(context, tileSource);
                    tileProvider.setTileRequestCompleteHandler(new org.osmdroid.tileprovider.util.SimpleInvalidationHandler(mapView));
                    backgroundOverlay = new org.osmdroid.views.overlay.TilesOverlay(tileProvider, context);
                }
            }

            if(hyperMode) {

                // Background overlay
                for (int i = 0; i < mapViews.size(); ++i) {
                    org.osmdroid.views.MapView mapView = (org.osmdroid.views.MapView) mapViews.get(i);
                    org.osmdroid.views.overlay.TilesOverlay overlay = (org.osmdroid.views.overlay.TilesOverlay) backgroundOverlays.get(i);
                    // A loading color of 0 is fully transparent, so tiles not yet loaded leave
                    // whatever lies below them visible.
                    overlay.setLoadingBackgroundColor(0);
                    mapView.getOverlayManager().setTilesOverlay(overlay);
                    // Each view's minimum zoom is overlay.getMinimumZoomLevel() plus the view's distance from the
                    // last view. With 4 views, view 0 gets that + 3 and view 3 gets it unchanged.
                    mapView.setMinZoomLevel(overlay.getMinimumZoomLevel() + mapViews.size() - 1 - i);
                    // backMapType still holds the previous type here. The base overlay is added
                    // only when that type was none, so switching from one background to another
                    // does not add it a second time.
                    if(backMapType == backMapTypeNone.intValue()) {
                        ((org.osmdroid.views.overlay.TilesOverlay) hyperOverlays.get(i)).setLoadingBackgroundColor(0);
                        if(MapnikInterface.get() != null)
                            MapnikInterface.get().setLandTransparency(true);
                        if(mapView.getOverlays().isEmpty()) {
                            mapView.getOverlays().add((org.osmdroid.views.overlay.Overlay) hyperOverlays.get(i));
                        } else {
                            // Index 1 keeps it just above the click overlay at index 0 and below
                            // every overlay added later.
                            mapView.getOverlays().add(1, (org.osmdroid.views.overlay.Overlay) hyperOverlays.get(i));
                        }
                    }
                }
            }
            else {
                backgroundOverlay.setLoadingBackgroundColor(0);
                mapView.getOverlayManager().setTilesOverlay(backgroundOverlay);
                mapView.setMinZoomLevel(backgroundOverlay.getMinimumZoomLevel());
                if(backMapType == backMapTypeNone.intValue()) {
                    baseOverlay.setLoadingBackgroundColor(0);
                    if(MapnikInterface.get() != null)
                        MapnikInterface.get().setLandTransparency(true);
                    if(mapView.getOverlays().isEmpty()){
                        mapView.getOverlays().add(baseOverlay);
                    } else {
                        mapView.getOverlays().add(1, baseOverlay); // Adds it under all other overlays but the background
                    }
                }
            }

            tileCache.setActive(true);
        }


        // Recorded after all branches, so the next call sees what is shown now. setHyperMode
        // resets it to none before calling here, which makes the rebuilt views receive the base
        // overlay again.
        backMapType = preferences.getInt("backMap", backMapTypeNone);

        // Update the display
        if (hyperMode) {
            hyperMapView.needsRedraw = true;
            hyperMapView.invalidate();
        } else {
            mapView.invalidate();
        }

        Log.i("MAPINTERFACE", "Stop set Background");
    }

    /**
     * Fades the main controls out over three seconds, unless controlsHidden is set. The grid
     * button is left alone when the map bundle is ready, matching onActivityCreated, which keeps
     * it hidden in that case.
     */
    void hideControls() {
        Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(3000L);
        if (!controlsHidden) {
            centerButton.setAnimation(fadeOut);
            centerButton.setVisibility(View.INVISIBLE);
            searchButton.setAnimation(fadeOut);
            searchButton.setVisibility(View.INVISIBLE);
            trackRecordingButton.setAnimation(fadeOut);
            trackRecordingButton.setVisibility(View.INVISIBLE);
            cameraButton.setAnimation(fadeOut);
            cameraButton.setVisibility(View.INVISIBLE);
            zoomInButton.setAnimation(fadeOut);
            zoomInButton.setVisibility(View.INVISIBLE);
            zoomOutButton.setAnimation(fadeOut);
            zoomOutButton.setVisibility(View.INVISIBLE);
            scaleButton.setAnimation(fadeOut);
            scaleButton.setVisibility(View.INVISIBLE);
            globalSettingsButton.setAnimation(fadeOut);
            globalSettingsButton.setVisibility(View.INVISIBLE);
            zoomLayout.setAnimation(fadeOut);
            zoomLayout.setVisibility(View.INVISIBLE);
            MapBundle mapBundle = MapBundle.getInstance();
            if (!mapBundle.isReady()) {
                gridButton.setAnimation(fadeOut);
                gridButton.setVisibility(View.INVISIBLE);
            }
            hyperViewButton.setAnimation(fadeOut);
            hyperViewButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the support mail from the app_suppmail_content format with the app name, version code
     * and name, OS and device details, and the map center to six decimals, such as 45.123456. The
     * app name and support address are looked up by resource name at runtime. One special message
     * key gets an extra sentence appended. SENDTO with a mailto URI limits the chooser to mail
     * apps, and a toast covers the case where none is installed.
     */
    void sendSupportEmail(String message) {
        String version = " ";
        String deviceInfo = "OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
        deviceInfo = deviceInfo + "\n OS API Level: " + Build.VERSION.SDK_INT;
        deviceInfo = deviceInfo + "\n Device: " + Build.DEVICE;
        deviceInfo = deviceInfo + "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode + " - "
                    + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appName = getResources().getString(getResources().getIdentifier("app_name", "string", getActivity().getPackageName()));
        String supportAddress = getResources()
                .getString(getResources().getIdentifier("support_mail_address", "string", getActivity().getPackageName()));
        String content = String.format(getResources().getString(StringIds.app_suppmail_content), appName, version, deviceInfo,
                String.format("%.6f", Double.valueOf(mapView.getMapCenter().getLatitude())),
                String.format("%.6f", Double.valueOf(mapView.getMapCenter().getLongitude())));
        String text = message.equals("Gec_Message_SendMailExceededDevice")
                ? content + "\n I have exceeded maximum number of devices on my Acme Maps user account please help" : content;
        Intent supportIntent = new Intent("android.intent.action.SENDTO");
        supportIntent.setData(Uri.parse("mailto:" + supportAddress));
        supportIntent.putExtra("android.intent.extra.SUBJECT", "Mobile App Support");
        supportIntent.putExtra("android.intent.extra.TEXT", text);
        try {
            startActivity(Intent.createChooser(supportIntent, "Send email using..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    // Deletes the tiles marked for deletion and downloads the others with their related tiles
    void downloadTiles(ArrayList tiles, boolean skipDownload) {
        // Tiles marked for deletion are removed, along with their companion tile and in-app layer
        // tiles when those features are on, and never reach the download list.
        ArrayList toDownload = new ArrayList<>();
        for (DownloadableTile tile : (ArrayList<DownloadableTile>) tiles) {
            if (tile.markedForDeletion) {
                tile.delete();
                // These settings are string flags compared with "True".
                if (downloadCompanionTiles.equals("True")) {
                    new DownloadableTile(tileProvider, StyledTile.companionOf(tile.tile)).delete();
                }
                if (downloadInAppLayers.equals("True")) {
                    // getInappProducts returns the tile's product ids as one string, which
                    // parseProductIds splits; an empty string means there are none.
                    String productIds = TilesDatabase.getInstance().getInappProducts(tile.tile);
                    if (productIds.length() > 0) {
                        for (String productId : (ArrayList<String>) InAppManager.parseProductIds(productIds)) {
                            new DownloadableTile(tileProvider, StyledTile.withProduct(tile.tile, productId)).delete();
                        }
                    }
                }
                continue;
            }
            toDownload.add(tile);
        }
        // A batch starts only when no earlier batch is still running. While one runs, a further
        // call still deletes marked tiles but downloads nothing. A finished or cancelled batch
        // (cancelDownloads shuts the pool down) leaves a terminated executor behind.
        if (downloadExecutor == null || downloadExecutor.isTerminated()) {
            // The progress UI shows and map drawing is disabled for the whole batch. With
            // skipDownload set, only this happens and nothing is queued.
            showDownloadProgress();
            MapnikInterface.get().disableDrawing();
            // Twenty threads download in parallel, made by a priority thread factory.
            downloadExecutor = Executors.newFixedThreadPool(20, new org.osmdroid.tileprovider.modules.ConfigurablePriorityThreadFactory(1, "Download"));
            if (!skipDownload) {
                // Initial capacity is three entries per tile; the list grows beyond that when more
                // related tiles are queued.
                ArrayList queue = new ArrayList<>(toDownload.size() * 3);
                for (DownloadableTile tile : (ArrayList<DownloadableTile>) toDownload) {
                    DownloadableTile parent = new DownloadableTile(tileProvider,
                            new StyledTile(StyledTile.tileAt(tile.tile.getCenter(), parentTileZoom), -1));
                    if (!queue.contains(parent)) {
                        File parentFile = new File(parent.tile.getFilePath());
                        File tileFile = new File(tile.tile.getFilePath());
                        // Both styles of the parent are queued when the parent file is missing or
                        // the tile file already exists, so updating a tile also refreshes its
                        // parent. A new tile whose parent is already on disk does not queue the
                        // parent.
                        if (!parentFile.exists() || tileFile.exists()) {
                            queue.add(new DownloadableTile(tileProvider,
                                    StyledTile.withStyle(parent.tile, defaultMapStyle.intValue())));
                            queue.add(new DownloadableTile(tileProvider,
                                    StyledTile.withStyle(parent.tile, alternateMapStyle.intValue())));
                        }
                    }
                    // A tile at the parent zoom (the old files that a redownload passes) is its own
                    // parent, queued above in both styles.
                    if (parent.equals(tile)) {
                        continue;
                    }
                    if (downloadCompanionTiles.equals("True")) {
                        queue.add(new DownloadableTile(tileProvider, StyledTile.companionOf(tile.tile)));
                    }
                    if (downloadInAppLayers.equals("True")) {
                        String productIds = TilesDatabase.getInstance().getInappProducts(tile.tile);
                        if (productIds.length() > 0) {
                            for (String productId : (ArrayList<String>) InAppManager.parseProductIds(productIds)) {
                                queue.add(new DownloadableTile(tileProvider, StyledTile.withProduct(tile.tile, productId)));
                            }
                            // Purchased extras are queued next to the products listed for the
                            // tile.
                            for (String productId : (ArrayList<String>) InAppPurchases.getInstance().getPurchasedExtras(productIds)) {
                                queue.add(new DownloadableTile(tileProvider, StyledTile.withProduct(tile.tile, productId)));
                            }
                        }
                    }
                    queue.add(tile);
                }
                // The progress runnable receives the whole queue and starts one second later.
                DownloadProgressRunnable progressRunnable = new DownloadProgressRunnable(this, queue);
                mainHandler.postDelayed(progressRunnable, 1000L);
                for (DownloadableTile tile : (ArrayList<DownloadableTile>) queue) {
                    tile.download(downloadExecutor);
                }
                // shutdown accepts no new tasks but lets the queued ones finish. The executor then
                // becomes terminated, so a later call may start the next batch.
                downloadExecutor.shutdown();
            }
        }
    }

    // Stores the imported tracks, routes and markers and shows them on the map
    void importData(Map data) {
        // Each imported object moves this point, so the view ends centered on the last one
        // handled. That is the last marker if there is one, else the middle point of the last
        // route, else that of the last track.
        GeoPoint mapCenter = (GeoPoint) mapView.getMapCenter();
        boolean singleTrack;
        Track2 track;
        if (data.containsKey("track")) {
            // singleTrack and track decide further down whether imported markers are attached to
            // the one imported track.
            singleTrack = ((ArrayList) data.get("track")).size() == 1;
            track = null;
            for (int i = 0; i < ((ArrayList) data.get("track")).size(); i++) {
                track = (Track2) ((ArrayList) data.get("track")).get(i);
                String baseName = track.name;
                // Make the name unique
                for (int n = 1; n < 1000; n++) {
                    // The first query checks the current name, and each later one the base name
                    // plus "#n". If "Trip" and "Trip#1" exist, the loop tries "Trip", then
                    // "Trip#1", and stops at the free "Trip#2".
                    TrackDatabase dbHelper = TrackDatabase.getInstance(getActivity());
                    String name = track.name;
                    Cursor cursor = dbHelper.getReadableDatabase()
                            .rawQuery("SELECT userdata.*,track.* FROM userdata,track WHERE (userdata.name=? AND track.track_id=userdata._id)",
                            new String[]{String.valueOf(name)});
                    if (new TrackCursor(dbHelper, cursor).getCount() <= 0) {
                        break;
                    }
                    track.name = baseName + "#" + n;
                }
                // The database id exists only after insertion, so the overlay and the stored
                // points come after this step.
                track.setTrackId(TrackDatabase.getInstance(getActivity()).insertTrack(track));
                TrackOverlay polyline = new TrackOverlay(getActivity(), track.trackId);
                polyline.setTitle("Track " + track.trackId);
                if (hyperMode) {
                    polyline.setInfoWindow(new QuickInfoBalloon(LayoutIds.quick_info_track, hyperMapView));
                } else {
                    polyline.setInfoWindow(new QuickInfoBalloon(LayoutIds.quick_info_track, mapView));
                }
                polyline.setColor(track.getColor());
                polyline.setEnabled(track.isVisible());
                List points = polyline.getPoints();
                for (int n = 0; n < track.points.size(); n++) {
                    TrackPoint point = (TrackPoint) track.points.get(n);
                    // processPoint decides which points are kept; only those are stored and drawn.
                    if (track.processPoint(point, false)) {
                        TrackDatabase.getInstance(getActivity()).insertTrackPoint(track.trackId, point);
                        points.add(new GeoPoint(point));
                    }
                    // The integer division already rounds down: with 7 points index 3 sets the
                    // center, with 8 points index 4.
                    if (n == (int) Math.floor(track.points.size() / 2)) {
                        mapCenter.setCoordsE6((int) (point.getLatitude() * 1E06), (int) (point.getLongitude() * 1E06));
                    }
                }
                // The track row is written once after all points, only when processing marked the
                // track dirty.
                if (track.dirty) {
                    TrackDatabase.getInstance(getActivity()).updateTrack(track);
                    track.dirty = false;
                }
                polyline.setPoints(points);
                if (hyperMode) {
                    hyperMapView.getOverlays().add(polyline);
                } else {
                    mapView.getOverlays().add(polyline);
                }
            }
        } else {
            singleTrack = false;
            track = null;
        }
        if (data.containsKey("route")) {
            for (int i = 0; i < ((ArrayList) data.get("route")).size(); i++) {
                Track route = (Track) ((ArrayList) data.get("route")).get(i);
                String baseName = route.name;
                for (int n = 1; n < 1000; n++) {
                    TrackDatabase dbHelper = TrackDatabase.getInstance(getActivity());
                    String name = route.name;
                    Cursor cursor = dbHelper.getReadableDatabase()
                            .rawQuery("SELECT userdata.*,route.* FROM userdata,route WHERE (userdata.name=? AND route.route_id=userdata._id)",
                            new String[]{String.valueOf(name)});
                    if (new RouteCursor(dbHelper, cursor).getCount() <= 0) {
                        break;
                    }
                    route.name = baseName + "#" + n;
                }
                // New routes take the route controller's current color and width, stored in status
                // and mode.
                route.status = routeController.routeColor;
                route.mode = routeController.routeWidth;
                // The file holds no boat speed or fuel rate: the defaults apply, as for a new route.
                route.averageSpeed = routeController.defaultSpeed;
                route.averageFuel = routeController.defaultFuel;
                route.id = TrackDatabase.getInstance(getActivity()).insertRoute(route);
                for (int n = 0; n < route.points.size(); n++) {
                    TrackPoint point = (TrackPoint) route.points.get(n);
                    // Each route point becomes its own waypoint marker in the database, colored
                    // like the route and linked to it by addBelonging. trackPoints keeps the
                    // waypoint ids in point order.
                    GCWaypoint waypoint = MarkerManager.createMarker(new GeoPoint(point.getLatitude(), point.getLongitude(),
                            point.getAltitude()));
                    waypoint.color = route.status;
                    long waypointId = TrackDatabase.getInstance(getActivity()).insertMarker(waypoint);
                    TrackDatabase.getInstance(getActivity()).addBelonging(waypointId, route.id);
                    if (route.trackPoints == null) {
                        route.trackPoints = new ArrayList<>();
                    }
                    route.trackPoints.add(Long.valueOf(waypointId));
                    if (n == (int) Math.floor(route.points.size() / 2)) {
                        mapCenter.setCoordsE6((int) (point.getLatitude() * 1E06), (int) (point.getLongitude() * 1E06));
                    }
                }
                RoutePlanner routeOverlay;
                if (hyperMode) {
                    routeOverlay = new RoutePlanner(getActivity(), hyperMapView, route);
                } else {
                    routeOverlay = new RoutePlanner(getActivity(), mapView, route);
                }
                // rebuild builds the route overlay from its waypoints. When the route asks for it,
                // the totals are computed and stored once.
                routeOverlay.rebuild();
                if (route.pendingUpdate) {
                    routeOverlay.updateTotals();
                    TrackDatabase.getInstance(getActivity()).updateRoute(routeOverlay.route);
                    route.pendingUpdate = false;
                }
            }
        }
        if (data.containsKey("marker")) {
            for (int i = 0; i < ((ArrayList) data.get("marker")).size(); i++) {
                GCWaypoint marker = (GCWaypoint) ((ArrayList) data.get("marker")).get(i);
                String baseName = marker.name;
                for (int n = 1; n < 1000; n++) {
                    TrackDatabase dbHelper = TrackDatabase.getInstance(getActivity());
                    String name = marker.name;
                    Cursor cursor = dbHelper.getReadableDatabase()
                            .rawQuery("SELECT userdata.*,marker.* FROM userdata,marker WHERE (userdata.name=? AND marker.marker_id=userdata._id)",
                            new String[]{String.valueOf(name)});
                    if (new MarkerCursor(dbHelper, cursor).getCount() <= 0) {
                        break;
                    }
                    marker.name = baseName + "#" + n;
                }
                // A photo name from the file is copied into the images folder only when it
                // resolves inside both the extraction folder and the images folder. Otherwise the
                // reference is dropped; "../other.jpg", for example, fails both checks.
                String imageName = marker.photoFileName;
                if (imageName != null) {
                    if (isInsideFolder(sharingDir + "/extractFolder/files", imageName)
                            && isInsideFolder(imagesDir, imageName)) {
                        Utility.copyImageFile(sharingDir + "/extractFolder/files/" + imageName, imagesDir + "/" + imageName);
                    } else {
                        marker.photoFileName = null;
                    }
                }
                // With a single imported track, markers belong to it
                if (singleTrack && track != null) {
                    marker.addTrackId(track.trackId);
                }
                Long markerId = TrackDatabase.getInstance(getActivity()).insertMarker(marker);
                marker.databaseId = markerId;
                // With one imported track the link is kept on both sides: the marker got the track
                // id before insertion, and the track's segments list gets the new marker id here.
                if (singleTrack && track != null) {
                    long longValue = markerId;
                    if (track.segments == null) {
                        track.segments = new ArrayList<>();
                    }
                    track.segments.add(Long.valueOf(longValue));
                }
                // Markers are drawn on whichever map is current.
                if (hyperMode) {
                    GCMarker overlay = new GCMarker(hyperMapView, marker);
                    hyperMapView.getOverlays().add(overlay);
                } else {
                    GCMarker overlay = new GCMarker(mapView, marker);
                    mapView.getOverlays().add(overlay);
                }
                mapCenter.setCoordsE6((int) (marker.latitude * 1E06), (int) (marker.longitude * 1E06));
            }
        }
        // The center is applied once, after all objects. With nothing imported it is the center
        // read at the start.
        mapView.getController().setCenter(mapCenter);
    }

    // True when the file name, joined to the folder, resolves to a file inside that folder
    private static boolean isInsideFolder(String folder, String name) {
        // Canonical paths resolve ".." and links before comparing: folder "/x/img" with name
        // "a/../../b.jpg" resolves to "/x/b.jpg" and fails. Requiring a separator after the base
        // also rejects a sibling such as "/x/img2/b.jpg". A path that cannot be resolved counts as
        // outside.
        try {
            String basePath = new File(folder).getCanonicalPath();
            String filePath = new File(folder + "/" + name).getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Parses a kmz, gpx or kml file into a map of "track", "marker" and "route" lists, deletes the
     * given file, and asks in a dialog whether to import what was found. The type comes from the
     * last three characters of the name and is case-sensitive. A file with any other ending is
     * deleted without parsing, and no dialog appears.
     */
    void handleImportFile(String filePath) {

        Map data = null;
        int markersFound = 0;
        int tracksFound = 0;
        int routesFound = 0;

        // Keeps the leading slash: "/sdcard/Download/trip.gpx" gives "/trip.gpx".
        String tempFileName = filePath.substring(filePath.lastIndexOf("/"));
        importedData = null;

        // Take data from the specified file
        if (!tempFileName.equals("")) {

            if (tempFileName.substring(tempFileName.length() - 3).equals("kmz")) {

                KmlManager kmlManager = new KmlManager(getActivity());
                String outputPath = sharingDir + "/extractFolder/";
                // The extraction folder is emptied first so files from an earlier import are not
                // parsed again. A kmz is unzipped into it, and a kml is copied into it and parsed
                // the same way.
                KmlManager.clearExtractFolder();
                KmlManager.extractKmz(filePath, tempFileName, outputPath);
                data = kmlManager.parseKmlFolder(outputPath);

                Log.d("PROVA", "Pulizia file temporanei");
                
                if (data == null) {
                    Log.e("PROVA", "Errore in estrazione kml");
                } else {
                    Log.d("PROVA", "Estratti dati kml " +
                            (data.containsKey("track") ? ((ArrayList) data.get("track")).size() : 0) +
                            " tracks and "
                            + (data.containsKey("marker") ? ((ArrayList) data.get("marker")).size() : 0) +
                            " markers");
                }

                importedData = data;
                
                if (importedData != null) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Estrazione kmz completata", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Errore durante apertura file kmz", Toast.LENGTH_LONG).show();
                }

            } else if (tempFileName.substring(tempFileName.length() - 3).equals("gpx")) {

                GpxManager gpxManager = new GpxManager(getActivity());
                data = gpxManager.parseGpxFile(filePath);

                if (data == null) {
                    Log.e("PROVA", "Errore in estrazione gpx");
                } else {
                    Log.d("PROVA", "Estratti dati gpx");
                }

                importedData = data;

                if (importedData != null) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Estrazione gpx completata", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Errore durante apertura file gpx", Toast.LENGTH_LONG).show();
                }
            }
            else if (tempFileName.substring(tempFileName.length() - 3).equals("kml")) {
                KmlManager kmlManager = new KmlManager(getActivity());
                String outputPath = sharingDir + "/extractFolder/";
                KmlManager.clearExtractFolder();
                KmlManager.copyFile(filePath, tempFileName, outputPath);
                data = kmlManager.parseKmlFolder(outputPath);

                Log.d("PROVA", "Pulizia file temporanei");

                if (data == null) {
                    Log.e("PROVA", "Errore in estrazione kml");
                } else {
                    int trackCount = data.containsKey("track") ? ((ArrayList) data.get("track")).size() : 0;
                    int markerCount = data.containsKey("marker") ? ((ArrayList) data.get("marker")).size() : 0;
                    Log.d("PROVA", "Estratti dati kml " + trackCount +
                            " tracks and "
                            + (data.containsKey("route") ? ((ArrayList) data.get("route")).size() : markerCount) +
                            " markers0 routes");
                }

                importedData = data;

                if (importedData != null) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Estrazione kml completata", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Errore durante apertura file kml", Toast.LENGTH_LONG).show();
                }
            }

            // The source is deleted whatever the result. For a content import it is the cache
            // copy; for a file URI it is the file itself.
            File fileToDelete = new File(filePath);
            Log.d("PROVA", "deleting cache file" + fileToDelete.toString());
            fileToDelete.delete();

        }
        
        // Builds the message from the counts, markers first, joined with import_and and with
        // singular or plural words. For example, 1 marker, 2 tracks and 0 routes give
        // import_found_objects, "1 ", import_marker, import_and, "2 ", import_tracks, then
        // import_message.
        if(importedData != null) {

            tracksFound = importedData.containsKey("track") ? ((ArrayList) importedData.get("track")).size() : 0;
            markersFound = importedData.containsKey("marker") ? ((ArrayList) importedData.get("marker")).size() : 0;
            routesFound = importedData.containsKey("route") ? ((ArrayList) importedData.get("route")).size() : 0;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            String dialogMessage;
            boolean singularMessage = false;

            if(markersFound > 0) {

                dialogMessage = String.format(getString(StringIds.import_found_objects) + markersFound + " ");
                if(markersFound == 1)
                    dialogMessage +=getString(StringIds.import_marker);
                else
                    dialogMessage +=getString(StringIds.import_markers);

                if(tracksFound > 0) {
                    dialogMessage +=getString(StringIds.import_and) + tracksFound + " ";
                    if(tracksFound == 1)
                        dialogMessage +=getString(StringIds.import_track);
                    else
                        dialogMessage +=getString(StringIds.import_tracks);
                }

                if(routesFound > 0) {
                    dialogMessage +=getString(StringIds.import_and) + routesFound + " ";
                    if(routesFound == 1)
                        dialogMessage +=getString(StringIds.import_route);
                    else
                        dialogMessage +=getString(StringIds.import_routes);
                }

            } else if(tracksFound > 0) {

                dialogMessage = String.format(getString(StringIds.import_found_objects) + tracksFound + " ");

                if(tracksFound == 1)
                    dialogMessage +=getString(StringIds.import_track);
                else
                    dialogMessage +=getString(StringIds.import_tracks);

                if(routesFound > 0) {
                    dialogMessage +=getString(StringIds.import_and) + routesFound + " ";
                    if(routesFound == 1)
                        dialogMessage +=getString(StringIds.import_route);
                    else
                        dialogMessage +=getString(StringIds.import_routes);
                }

            } else if(routesFound > 0) {

                dialogMessage = String.format(getString(StringIds.import_found_objects) + routesFound + " ");
                if(routesFound == 1)
                    dialogMessage +=getString(StringIds.import_route);
                else
                    dialogMessage +=getString(StringIds.import_routes);
            } else {

                // Data was parsed but holds nothing: the error text alone, without the trailing
                // message and, below, without an import button.
                dialogMessage = getString(StringIds.import_error);
                singularMessage = true;
            }

            if(!singularMessage)
                dialogMessage +=getString(StringIds.import_message);

            builder.setMessage(dialogMessage).setTitle(StringIds.import_title);

            if(markersFound > 0 || tracksFound > 0 || routesFound > 0) {

                builder.setPositiveButton(StringIds.import_button, new ImportConfirmListener(this));
            }

            // Cancel is always offered; both listeners are built with this fragment.
            builder.setNegativeButton(StringIds.cancel_button, new ImportCancelListener(this));

            AlertDialog dialog = builder.create();
            dialog.show();

        }

    }

    /**
     * Registers this fragment for the accelerometer and magnetometer at the normal rate, or
     * unregisters it from every sensor. onSensorChanged needs both sensors to compute a heading.
     * Only the heading-up GPS mode enables them, and onPause disables them.
     */
    void registerSensors(boolean enable) {

        if(enable) {

            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, magnetometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        else {

            sensorManager.unregisterListener(this);
        }
    }

    // Should be called only from UI thread
    void setHyperMode(boolean enable, Context context) {

        // Tears down the current map and builds a new one, single or stacked, carrying over center
        // and zoom, then rebinds every controller and overlay to it. The mode is stored in the
        // "hyper" preference first, so the next onCreateView builds the same kind of map.
        hyperMode = enable;
        preferences.edit().putBoolean("hyper", hyperMode).apply();

        int zoom;
        org.osmdroid.api.IGeoPoint mapCenter;

        // Transfer the main map's center and zoom
        // to the new one (if already present)
        if(mapView != null) {
            // Center and zoom of the old map, restored at the end. On the first call, from
            // onCreateView, there is no map yet and nothing is restored.
            mapCenter = mapView.getMapCenter();
            zoom = mapView.getZoomLevel();
        } else {
            zoom = 0;
            mapCenter = null;
        }

        // Level views lose their sync listener before the teardown. It is put back only at the
        // end, after the new center and zoom are set, so the rebuild's own moves are not passed
        // between levels.
        for(int i = 1; i < mapViews.size(); ++i) {
            ((org.osmdroid.views.MapView) mapViews.get(i)).setMapListener(null);
        }

        // Destroy previous mapView and controller objects
        mapContainer.removeAllViews();
        // The old overlays and tile cache are dropped so every object below is created for the new
        // views. The three lists are cleared together to stay index-aligned.
        backgroundOverlay = null;
        mapView = null;

        // A fresh CombinedOverlay is needed
        tileCache = null;

        baseOverlay = null;

        mapViews.clear();
        hyperOverlays.clear();
        backgroundOverlays.clear();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        // Number of tiles needed to cover the screen diagonal in both directions
        int diagonal = (int) Math.ceil(Math.sqrt(widthPixels * widthPixels + heightPixels * heightPixels)) + 1;
        // Example for a 1080×1920 screen: the diagonal is ceil(2202.9) + 1 = 2204, which gives 8
        // tiles per side and a tile cache of 64.
        int tilesPerSide = diagonal / 256;
        int tileCacheSize = diagonal / 256 * tilesPerSide;

        tileCache = new CombinedOverlay(context);
        // The main map is level 0 in both modes; its tiles overlay is the base overlay that
        // setBackgroundMap swaps.
        mapView = new LevelMapView(context, 256, tileProvider, tileCache);
        ((LevelMapView) mapView).levelIndex = 0;
        baseOverlay = mapView.getOverlayManager().getTilesOverlay();
        // The base overlay's loading color is saved before any background sets it to 0.
        baseOverlayTransparency = baseOverlay.getLoadingBackgroundColor();
        mapView.setBuiltInZoomControls(false);
        mapView.setMaxZoomLevel(20);
        mapView.setMinZoomLevel(3);
        if (hyperMode) {
            mapView.setMinZoomLevel(mapViews.size() + 3 - 1);
        }
        mapView.setMultiTouchControls(true);
        mapView.setMapListener(mapListener);
        mapView.getOverlayManager().getTilesOverlay().setOvershootTileCache(16);
        // Reset to none so setBackgroundMap, called below, treats the new views as having no base
        // overlay in their lists yet.
        backMapType = backMapTypeNone;
        // Route state is saved before the rebuild and restored after it, because the route
        // overlays belonged to the old view.
        if (routeController != null) {
            routeController.saveState();
        }

        // Create HyperView mode map instance
        if(hyperMode) {

            // The main map becomes level 0 of the stack, with its tiles overlay at index 0 of
            // hyperOverlays.
            mapViews.add(mapView);
            hyperOverlays.add(mapView.getOverlayManager().getTilesOverlay());

            HyperViewConfig config = new HyperViewConfig();
            // Levels default to 3. For size, 0 gives small, 2 gives large and any other value
            // normal. For position, hyper_y 0 gives the default, 1 the alternate, and any other
            // value the alternate only while gpsMode is 2.
            config.levels = preferences.getInt("hyper_num", 3);
            config.offsetX = preferences.getFloat("hyper_x", 0.0F);
            if (preferences.getInt("hyper_size", 1) == 0) {
                config.size = hyperSizeSmall;
            } else if (preferences.getInt("hyper_size", 1) == 2) {
                config.size = hyperSizeLarge;
            } else {
                config.size = hyperSizeNormal;
            }
            if (preferences.getInt("hyper_y", 0) != 0) {
                if (preferences.getInt("hyper_y", 0) == 1) {
                    config.position = hyperPositionAlternate;
                } else {
                    gpsMode = preferences.getInt("gpsStatus", 0);
                    if (gpsMode == 2) {
                        config.position = hyperPositionAlternate;
                    } else {
                        config.position = hyperPositionDefault;
                    }
                }
            } else {
                config.position = hyperPositionDefault;
            }

            // Estimate the memory needed by the stacked map views
            long maxMemory = Runtime.getRuntime().maxMemory(); // In bytes

            // Worked example for 1080×1920 with 3 levels: 64 + 8 = 72 tiles, so cacheNeeded =
            // (int)(72 × 4 × 0.8) = 230. neededMemory = 230×256×256×2 + 4,147,200 + 16,588,800 +
            // 4,147,200 = 55,029,760 bytes.
            tileCacheSize += 8;
            int cacheNeeded = (int)(tileCacheSize * (config.levels + 1) * 0.8f);

            final long neededMemory = cacheNeeded * 256 * 256 * 2
                    + widthPixels * heightPixels * 2
                    + widthPixels * heightPixels * 4 * 2
                    + widthPixels * heightPixels * 2;

            // Continuing the example: 1.1 × 55,029,760 plus 8,294,400 plus 32,000,000 comes to
            // 100,827,136 bytes. Low memory mode therefore starts when the heap limit is under
            // 124,827,136 bytes.
            if(maxMemory - ((long) (neededMemory * 0.1 + neededMemory) + (widthPixels * heightPixels * 4 + 32000000)) < 24000000L) {

                // Not enough memory
                LowMemoryMode.active = true;
                LowMemoryMode.clearBitmapPool();
                LowMemoryMode.reclaim();
            }

            // 1) Instantiate all mapViews needed to the stack
            for(int i = 1; i <= config.levels; ++i) {

                // Levels 1 to config.levels share the resource proxy and the one CombinedOverlay
                // with level 0.
                LevelMapView levelView = new LevelMapView(context, 256, tileProvider, tileCache);
                levelView.levelIndex = i;
                mapViews.add(levelView);
                hyperOverlays.add(levelView.getOverlayManager().getTilesOverlay());
            }

            // 2) Instantiate the actual container
            hyperMapView = new HyperView(context, mapViews, config, mapContainer);
            // levelIndex is -1 for the container, 0 for the main map and 1 upward for the extra
            // levels.
            hyperMapView.levelIndex = -1;
            hyperMapView.setMaxZoomLevel(20);
            // With 3 levels, mapViews holds 4 views, so the container and the main map get a
            // minimum zoom of 6.
            hyperMapView.setMinZoomLevel(mapViews.size() + 3 - 1);

            mapView.setMinZoomLevel(mapViews.size() + 3 - 1);
            // One touch overlay, built with this fragment and the HyperView, is shared by every
            // level at index 0.
            mapClickOverlay = new MapTouchOverlay(getActivity(), this, hyperMapView);

            // 3) Add the touch overlay to every single map view
            for (org.osmdroid.views.MapView levelView : (ArrayList<org.osmdroid.views.MapView>) mapViews) {
                levelView.getOverlays().add(0, mapClickOverlay);
            }

            // Move the controllers to the new map
            if(markerController != null)
                markerController.setMapView(hyperMapView);
            if(routeController != null)
                routeController.setMapView(hyperMapView);
            if(recordingController != null)
                recordingController.setMapView(hyperMapView);
            if(overlayHelper != null) {
                overlayHelper.mapView = hyperMapView;
            }
            // ActiveCaptain & TideCtrl for the current map view
            if(acOverlayController != null) {
                // These two controllers drop their markers first, since the markers were added to
                // the old view.
                acOverlayController.clearMarkers();
                acOverlayController.mapView = hyperMapView;
            }
            if(tcOverlayController != null) {
                tcOverlayController.clearMarkers();
                tcOverlayController.mapView = hyperMapView;
            }
            if(orientationOverlay != null)
                hyperMapView.getOverlays().add(orientationOverlay);
            // Refresh Location layer
            if(locationOverlay != null) {
                // The old location overlay is disabled so its provider stops, and a new one is
                // built on the new view. In HyperView mode a SteeringLocationOverlay drives the
                // main map's controller.
                locationOverlay.disableMyLocation();
                locationOverlay = new SteeringLocationOverlay(context, new org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider(context),
                        hyperMapView, mapView.getController());
                hyperMapView.getOverlays().add(locationOverlay);
            }
            // Refresh scale ctrl
            if(scaleBarOverlay != null) {
                scaleBarOverlay = new org.osmdroid.views.overlay.compass.CompassOverlay(context, new org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider(context), hyperMapView);
                scaleBarOverlay.enableCompass();
                // The compass is centered horizontally, in density-independent units: 1080 pixels
                // at density 3 give x 180, with y at 35.
                scaleBarOverlay.setCompassCenter(metrics.widthPixels / (metrics.density * 2.0F), 35.0F);
                hyperMapView.getOverlays().add(scaleBarOverlay);
            }

            // Redraws of the shared cache go to the HyperView, and the cache is sized by the
            // cacheNeeded estimate rather than the single-map size.
            tileCache.setRedrawListener(new HyperRedrawListener(hyperMapView));
            tileCache.setHyperCacheSize(cacheNeeded);
            // The main map's overshoot cache grows with the stack at 8 tiles per view, 32 for four
            // views.
            mapView.getOverlayManager().getTilesOverlay().setOvershootTileCache(mapViews.size() * 8);

            // Level i gets a maximum zoom of 20 − i and a minimum of 6 − i; with 3 levels, level 3
            // ranges from 3 to 17. exitDownloadMode restores these same limits.
            for (int i = 1; i < mapViews.size(); ++i) {

                ((org.osmdroid.views.MapView) mapViews.get(i)).setBuiltInZoomControls(false);
                ((org.osmdroid.views.MapView) mapViews.get(i)).setMaxZoomLevel(20 - i);
                ((org.osmdroid.views.MapView) mapViews.get(i)).setMinZoomLevel(6 - i);
                ((org.osmdroid.views.MapView) mapViews.get(i)).setMultiTouchControls(true);
                ((org.osmdroid.views.MapView) mapViews.get(i)).setDrawingCacheEnabled(false);
                ((org.osmdroid.views.MapView) mapViews.get(i)).setAlpha(1.0f);
            }

            // Lays the HyperView out to the container bounds right away, so the new views have a
            // size before center and zoom are applied.
            hyperMapView.layout(mapContainer.getLeft(), mapContainer.getTop(), mapContainer.getRight(), mapContainer.getBottom());
        }
        else {
            
            // Leaving HyperView mode ends low memory mode and clears its pools.
            if(LowMemoryMode.active) {
                LowMemoryMode.active = false;
                LowMemoryMode.clearBitmapPool();
                LowMemoryMode.reclaim();
            }
            // The single map is invalidated directly when the cache gets new tiles.
            tileCache.setRedrawListener(new org.osmdroid.tileprovider.util.SimpleInvalidationHandler(mapView));

            // Move the controllers to the new map
            if(markerController != null)
                markerController.setMapView(mapView);
            if(routeController != null)
                routeController.setMapView(mapView);
            if(recordingController != null)
                recordingController.setMapView(mapView);
            if(overlayHelper != null) {
                overlayHelper.mapView = mapView;
            }
            // ActiveCaptain & TideCtrl for the current map view
            if(acOverlayController != null) {
                acOverlayController.clearMarkers();
                acOverlayController.mapView = mapView;
            }
            if(tcOverlayController != null) {
                tcOverlayController.clearMarkers();
                tcOverlayController.mapView = mapView;
            }
            if(orientationOverlay != null)
                mapView.getOverlays().add(orientationOverlay);
            // Refresh Location layer
            if(locationOverlay != null) {
                locationOverlay.disableMyLocation();
                locationOverlay = new org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay(context, new org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider(context), mapView);
                mapView.getOverlays().add(locationOverlay);
            }
            // Refresh scale ctrl
            if(scaleBarOverlay != null) {
                scaleBarOverlay = new org.osmdroid.views.overlay.compass.CompassOverlay(context, new org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider(context), mapView);
                scaleBarOverlay.enableCompass();
                scaleBarOverlay.setCompassCenter(metrics.widthPixels / (metrics.density * 2.0F), 35.0F);
                mapView.getOverlays().add(scaleBarOverlay);
            }

            // The single map uses the diagonal-based cache size, 64 in the 1080×1920 example.
            tileCache.setCacheSize(tileCacheSize);
            mapView.getOverlayManager().getTilesOverlay().setOvershootTileCache(16);

            // The single map gets a plain events overlay at index 0, which passes taps and long
            // presses to singleTapConfirmedHelper and longPressHelper.
            mapClickOverlay = new org.osmdroid.bonuspack.overlays.MapEventsOverlay(getActivity(), this);
            mapView.getOverlays().add(0, mapClickOverlay);
            hyperMapView = null;
            // The single map is added to the container here; the HyperView was handed mapContainer
            // in its constructor instead.
            mapContainer.addView(mapView);

            mapView.layout(mapContainer.getLeft(), mapContainer.getTop(), mapContainer.getRight(), mapContainer.getBottom());
            mapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // GPS setup runs only once a location overlay exists, that is, on a rebuild after
        // onActivityCreated; onResume performs the same steps. Without the location permission
        // gpsMode falls back to 0. With it, updates are requested every 1000 ms or every 5 m.
        if(locationOverlay != null) {

            if (preferences.getBoolean("showLocation", false))
                locationOverlay.enableMyLocation();

            gpsMode = preferences.getInt("gpsStatus", 0);

            if (android.support.v4.content.ContextCompat.checkSelfPermission((Context) getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {

                gpsMode = 0;
            } else if (locationManager != null && locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        1000, 5, this);
                locationManager.registerGnssStatusCallback(gnssStatusForwarder);
            }

            // A saved follow or heading mode drops to 0 when the GPS provider is off, after
            // checkGpsEnabled has shown its dialog.
            if (gpsMode != 0 && !checkGpsEnabled()) {
                gpsMode = 0;
            }

            // Mode 1 follows the position with north up. Mode 2 follows it and turns the map to
            // the heading, with the sensors on. Mode 0 stops following and shows the plain center
            // button.
            if (gpsMode == 1) {

                locationOverlay.enableMyLocation();
                locationOverlay
                        .enableFollowLocation();

                centerButton
                        .setImageResource(DrawableIds.gps_freccia);
                centerButton
                        .setBackgroundResource(DrawableIds.round_button_pressed);

                // If the location info is not visible, enable and update it
                if (gpsInfoText.getVisibility() != View.VISIBLE) {
                    gpsInfoText.setVisibility(View.VISIBLE);
                    gpsInfoLayout.setVisibility(View.VISIBLE);
                    gpsIconView.setVisibility(View.VISIBLE);
                }
                updateGpsInfo();

                if(hyperMode) {

                    for (org.osmdroid.views.MapView levelView : (ArrayList<org.osmdroid.views.MapView>) mapViews) {
                        levelView.setMapOrientation(0);
                    }

                    hyperMapView.setMapOrientation(0);
                }
                else {
                    // Re-orient to true north
                    mapView.setMapOrientation(0);
                }

            } else if (gpsMode == 2) {

                locationOverlay.enableMyLocation();
                locationOverlay
                        .enableFollowLocation();

                centerButton
                        .setImageResource(DrawableIds.gps_freccia_visore);
                centerButton
                        .setBackgroundResource(DrawableIds.round_button_pressed);

                // If the location info is not visible, enable and update it
                if (gpsInfoText.getVisibility() != View.VISIBLE) {
                    gpsInfoText.setVisibility(View.VISIBLE);
                    gpsInfoLayout.setVisibility(View.VISIBLE);
                    gpsIconView.setVisibility(View.VISIBLE);
                }
                updateGpsInfo();

                registerSensors(true);

            } else if (gpsMode == 0) {

                locationOverlay.disableFollowLocation();
                centerButton
                        .setImageResource(DrawableIds.tracking_a);
                centerButton
                        .setBackgroundResource(DrawableIds.bottone_cerchio_cambia);
            }
        }

        // Route overlays are restored on the new map together with the layouts that show editing
        // and navigation info.
        if(routeController != null) {
            if (hyperMode)
                routeController.restoreState(getActivity(), hyperMapView, routeEditInfoLayout, routeNavInfoLayout);
            else
                routeController.restoreState(getActivity(), mapView, routeEditInfoLayout, routeNavInfoLayout);
        }

        if(hyperMode) {
            hyperViewButton.setBackgroundResource(DrawableIds.rounded_rettangle_button_pressed);
        } else {
            hyperViewButton.setBackgroundResource(DrawableIds.bottone_rettangolo_cambia);
        }

        // Runs after the views exist, since it builds one background overlay for each view in
        // mapViews.
        setBackgroundMap(context);


        if(mapCenter != null) {
            // The center is set both before and after the zoom change, so the view ends on the
            // saved point at the saved zoom. Only then do the level views get their sync listener
            // back.
            mapView.getController().setCenter(mapCenter);
            mapView.getController().setZoom(zoom);
            mapView.getController().setCenter(mapCenter);
            mapView.postInvalidate();
            if(hyperMode) {
                for (int i = 1; i < mapViews.size(); ++i) {
                    ((org.osmdroid.views.MapView) mapViews.get(i)).setMapListener(hyperMapListener);
                }
            }
        }
    }

    /**
     * @param context
     * @return Screen category : 1 (small layout), 2 (normal layout), 3 (large layout), 4 (extra large layout)
     */
    private static int getScreenSizeCategory(Context context) {
        // Maps the size bits of screenLayout to 1 to 4, where case 4 is the extra large size
        // value. An undefined size gives 0, which callers treat like a small screen because they
        // test for values below 3.
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        int sizeCategory = 0;

        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sizeCategory = 1;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sizeCategory = 2;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sizeCategory = 3;
                break;
            case 4:
                sizeCategory = 4;
                break;
        }

        return sizeCategory;
    }

    // Shows or hides the grid of downloadable tiles in the visible area
    void updateTileGrid(boolean show) {
        // Works on mapView only, which is why enterDownloadMode leaves HyperView mode first. The
        // grid is updated by difference, so tile objects already shown keep their selected flag.
        if (show) {
            org.osmdroid.views.Projection projection = mapView.getProjection();
            org.osmdroid.api.IGeoPoint firstCorner = projection.getNorthEast();
            org.osmdroid.api.IGeoPoint secondCorner = projection.getSouthWest();
            ArrayList tiles = new ArrayList<>(50);
            // Example: a north-east longitude of -175 and a south-west longitude of 170 mean the
            // view spans 170 to 180 and -180 to -175, so the area is queried as two boxes.
            if (firstCorner.getLongitude() < secondCorner.getLongitude()) {
                // The visible area crosses the 180th meridian
                GeoPoint eastEdge = new GeoPoint(firstCorner.getLatitude(), 180.0);
                GeoPoint westEdge = new GeoPoint(secondCorner.getLatitude(), -180.0);
                tiles.addAll(DownloadableTile.inArea(tileProvider, secondCorner, eastEdge));
                tiles.addAll(DownloadableTile.inArea(tileProvider, westEdge, firstCorner));
            } else {
                tiles.addAll(DownloadableTile.inArea(tileProvider, secondCorner, firstCorner));
            }
            // added holds the tiles shown now but not before, removed those shown before but not
            // now. Only these change in the overlay list; tiles present in both keep their objects
            // and their selection.
            ArrayList added = new ArrayList<>(tiles);
            if (!tiles.isEmpty()) {
                added.removeAll(visibleItems);
            }
            ArrayList removed = new ArrayList<>(visibleItems);
            removed.removeAll(tiles);
            visibleItems.removeAll(removed);
            visibleItems.addAll(added);
            mapView.getOverlays().removeAll(removed);
            mapView.getOverlays().addAll(added);
            // selectedCount is rebuilt from the kept objects on every update, so after a pan it
            // counts only the selections still in view.
            selectedCount = 0;
            for (DownloadableTile tile : (ArrayList<DownloadableTile>) visibleItems) {
                if (tile.selected) {
                    selectedCount++;
                }
            }
            // With nothing selected the bar falls back to the tap prompt, unless the download-all
            // offer is showing.
            if (selectedCount == 0 && !downloadAllUpdates) {
                showTapZone();
            }
        } else if (!visibleItems.isEmpty()) {
            // Hiding removes every grid overlay from the map and empties the list.
            mapView.getOverlays().removeAll(visibleItems);
            visibleItems.clear();
        }
        mapView.invalidate();
    }

    /**
     * Forgets the known tile names, deletes the tile cache folder when the cache overlay has a
     * loader, and clears the provider's tiles in memory, so every tile is fetched or rendered
     * again.
     */
    void resetTiles() {
        knownTiles = null;
        if (tileCache != null) {
            CombinedOverlay overlay = tileCache;
            if (overlay.loader != null) {
                TileFileStore.deleteAll(AppSettings.tileCachePath);
            }
        }
        mapView.getTileProvider().clearTileCache();
    }

    /**
     * Handles each selected tile that is blocked for in-app purchase. With network and finished
     * billing setup, it starts the purchase for the tile's products, deselects the tile and opens
     * the product selection screen with the same list. If billing setup has not finished, nothing
     * happens. Without network, an alert is shown.
     */
    void startTilePurchase() {
        Log.i("MapFragmentClass", "Now I should start the purchase");
        for (DownloadableTile tile : (ArrayList<DownloadableTile>) visibleItems) {
            if (tile.selected && tile.state == TileState.IS_BLOCKED_FOR_INAPP) {
                if (NetworkStatusReceiver.isNetworkConnected()) {
                    if (billingManager.setupDone) {
                        billingManager.purchase(tile.productIds);
                        tile.selected = false;
                        Intent intent = new Intent(mapView.getContext(), InAppSelectProductActivity.class);
                        intent.putExtra("com.ixvimex.iabbilling.products_list_string", tile.productIds);
                        mapView.getContext().startActivity(intent);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(StringIds.network_alert_message).setTitle(StringIds.network_alert_title).setIcon(DrawableIds.icon);
                    builder.setPositiveButton(StringIds.ok, new DismissDialogListener(this));
                    builder.create().show();
                }
            }
        }
    }

    /**
     * Reverses enterDownloadMode. Zoom limits go back to 20 and 3 for the single map, or 20 − i
     * and 6 − i per level, and the normal controls return, the camera button only on devices with
     * a camera. The grid badge is refreshed, GPS info reappears when following, and orientation is
     * unlocked. On small screens the auto-hide countdown starts again.
     */
    void exitDownloadMode() {
        if (hyperMode) {
            for (int i = 0; i < mapViews.size(); i++) {
                ((org.osmdroid.views.MapView) mapViews.get(i)).setMaxZoomLevel(20 - i);
                ((org.osmdroid.views.MapView) mapViews.get(i)).setMinZoomLevel(6 - i);
            }
        } else {
            mapView.setMaxZoomLevel(20);
            mapView.setMinZoomLevel(3);
        }
        centerButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        listChartsButton.setVisibility(View.INVISIBLE);
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            cameraButton.setVisibility(View.VISIBLE);
        }
        trackRecordingButton.setVisibility(View.VISIBLE);
        zoomInButton.setVisibility(View.VISIBLE);
        zoomOutButton.setVisibility(View.VISIBLE);
        scaleLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        globalSettingsButton.setVisibility(View.VISIBLE);
        zoomLayout.setBackgroundResource(DrawableIds.rounded_rettangle_button);
        hyperViewButton.setVisibility(View.VISIBLE);
        backgroundLayer.setBackgroundColor(getResources().getColor(ColorIds.full_transparent));
        backgroundLayer.setClickable(false);
        progressBarLayout.setBackgroundColor(getResources().getColor(ColorIds.full_transparent));
        progressBarLayout.setClickable(false);
        tapZoneText.setVisibility(View.INVISIBLE);
        startDownloadButton.setVisibility(View.INVISIBLE);
        cancelDownloadButton.setVisibility(View.INVISIBLE);
        gridButton.setVisibility(View.VISIBLE);
        gridButton.setBackgroundResource(DrawableIds.bottone_rettangolo_cambia);
        updateDownloadIcon();
        startDownloadButton.clearAnimation();
        if (gpsMode != 0) {
            gpsInfoText.setVisibility(View.VISIBLE);
            gpsInfoLayout.setVisibility(View.VISIBLE);
            gpsIconView.setVisibility(View.VISIBLE);
            updateGpsInfo();
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        clickMaskLayout.setVisibility(View.INVISIBLE);
        if (getScreenSizeCategory(getActivity()) < 3) {
            layoutHandler.postDelayed(hideControlsRunnable, HIDE_BUTTONS_PERIOD);
        }
    }

    /**
     * Switches between the normal controls (hidden false) and the download mode with its tile
     * grid (hidden true), as the grid button does.
     */
    static void setControlsVisible(MapFragment fragment, boolean hidden) {
        // The grid is updated after the mode switch because entering download mode sets the zoom
        // the grid is computed from.
        if (hidden) {
            fragment.enterDownloadMode();
        } else {
            fragment.exitDownloadMode();
        }
        fragment.updateTileGrid(hidden);
    }

    /**
     * Drops the tile selection and the offer to download all updates, so that the download mode
     * entered next starts from the tile states as they are now.
     */
    static void resetPurchaseState(MapFragment fragment) {
        selectedCount = 0;
        fragment.downloadAllUpdates = false;
    }

    // Shows on the scale bar the distance covered by the scale button
    void updateScaleText() {
        // Measures the ground distance covered by the scale button's height at the screen center.
        // Two points half that height left and right of the center are projected to coordinates:
        // with a 1080-pixel width and a 96-pixel button, x 492 and x 588. Their distance in
        // meters, as distanceTo returns it, is formatted in the chosen unit.
        mapView.getZoomLevel();
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        int height = scaleButton.getHeight();
        org.osmdroid.views.Projection projection = mapView.getProjection();
        org.osmdroid.api.IGeoPoint left = projection.fromPixels(widthPixels / 2 - height / 2, heightPixels / 2, null);
        org.osmdroid.api.IGeoPoint right = projection.fromPixels(widthPixels / 2 + height / 2, heightPixels / 2, null);
        int distance = ((GeoPoint) left).distanceTo(right);
        scaleText.setText(Utility.distanceString(distance, false));
    }

    /**
     * Keeps tide stations loaded for a region around the map center. When both corners of the
     * visible box lie in the loaded region, only the markers in view are refreshed and shown or
     * hidden by zoom. Otherwise a new region, dataRegionSpan degrees around the center, is
     * requested through loader 1. Loader 0 serves the other marker overlay, so the two ids must
     * stay distinct.
     */
    void updateTideOverlay() {
        if (!appType.equalsIgnoreCase("TerraApp")) {
            // Needs the tc_show preference, on by default, and a zoom of at least tcMinZoomLevel.
            // Otherwise any loaded markers are cleared.
            if (preferences.getBoolean("tc_show", true) && mapView.getZoomLevel() >= tcMinZoomLevel) {
                BoundingBoxE6 boundingBox;
                if (hyperMode) {
                    boundingBox = hyperMapView.getBoundingBox();
                } else {
                    boundingBox = mapView.getBoundingBox();
                }
                TideManager tides = tcOverlayController;
                // Is the visible area inside the already loaded one?
                if (TideBoundsState.contains(tides.viewState, boundingBox.getLatSouthE6() / 1E06, boundingBox.getLonWestE6() / 1E06)
                        && TideBoundsState.contains(tides.viewState, boundingBox.getLatNorthE6() / 1E06, boundingBox.getLonEastE6() / 1E06)
                        && tcOverlayController.viewState.loaded) {
                    TideManager tideManager = tcOverlayController;
                    int size = tideManager.mapView.getOverlays().size();
                    for (int i = 0; i < size; i++) {
                        if (((org.osmdroid.views.overlay.Overlay) tideManager.mapView.getOverlays().get(i)).getClass() == TideMarker.class
                                && tideManager.mapView.getBoundingBox()
                                .contains(((TideMarker) tideManager.mapView.getOverlays().get(i)).getPosition().getLatitudeE6(),
                                ((TideMarker) tideManager.mapView.getOverlays().get(i)).getPosition().getLongitudeE6())) {
                            ((TideMarker) tideManager.mapView.getOverlays().get(i)).refreshIcon();
                            // Reference stations stay enabled; the others show only from two
                            // levels above tcMinZoomLevel, for example from 12 when the minimum is
                            // 10.
                            if (!((TideMarker) tideManager.mapView.getOverlays().get(i)).tideInfo.stationInfo.reference) {
                                if (tideManager.mapView.getZoomLevel() < tcMinZoomLevel + 2) {
                                    ((TideMarker) tideManager.mapView.getOverlays().get(i)).setEnabled(false);
                                } else {
                                    ((TideMarker) tideManager.mapView.getOverlays().get(i)).setEnabled(true);
                                }
                            }
                        }
                    }
                    if (tideManager.mapView.getZoomLevel() >= tcDetailZoomLevel) {
                        tideManager.viewState.markersVisible = true;
                    } else {
                        tideManager.viewState.markersVisible = false;
                    }
                    tideManager.mapView.invalidate();
                } else {
                    // Load the stations around the map center
                    TideManager tideManager = tcOverlayController;
                    org.osmdroid.api.IGeoPoint mapCenter = mapView.getMapCenter();
                    // Example with a span of 1.0 and a center at 45.2, 12.3: the region becomes
                    // 44.2 to 46.2 latitude and 11.3 to 13.3 longitude.
                    tideManager.viewState.minLat = mapCenter.getLatitude() - dataRegionSpan;
                    tideManager.viewState.minLon = mapCenter.getLongitude() - dataRegionSpan;
                    tideManager.viewState.maxLat = mapCenter.getLatitude() + dataRegionSpan;
                    tideManager.viewState.maxLon = mapCenter.getLongitude() + dataRegionSpan;
                    tideManager.viewState.loaded = false;
                    tideManager.viewState.markersVisible = false;
                    android.support.v4.app.LoaderManager loaderManager = getLoaderManager();
                    // initLoader creates loader 1 the first time. restartLoader discards the old
                    // load and starts a new one with the new bounds.
                    if (loaderManager.getLoader(1) == null) {
                        loaderManager.initLoader(1, null, new TideLoaderCallbacks(tcOverlayController));
                    } else {
                        loaderManager.restartLoader(1, null, new TideLoaderCallbacks(tcOverlayController));
                    }
                }
            } else if (tcOverlayController.viewState.loaded) {
                tcOverlayController.clearMarkers();
                if (hyperMode) {
                    hyperMapView.invalidate();
                } else {
                    mapView.invalidate();
                }
            }
        }
    }

    /**
     * Applies the stored map style to the renderer with drawing disabled and locks the natural
     * orientation. A non-cancelable spinner stays up while RedrawTask, built with this fragment,
     * runs.
     */
    void redrawMapStyle() {
        if (MapnikInterface.get() != null) {
            Log.i("MAPINTERFACE", "Advanced Start set Presentation");
            MapnikInterface.get().disableDrawing();
            MapnikInterface.get()
                    .setPresentation(ApplicationContextProvider.getAppContext().getSharedPreferences("com.ixvimex.mobileApp.prefs", 0)
                    .getInt("styleMap", defaultMapStyle));
        }
        OrientationUtils.setNaturalOrientation(getActivity());
        int identifier = getResources().getIdentifier("app_name", "string", ApplicationContextProvider.getAppContext().getPackageName());
        getResources().getString(identifier);
        // Settings may ask for two redraws at once (style and safety depth): the first one's
        // dialog goes, or no task would ever dismiss it.
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = ProgressDialog.show(getActivity(),
                getResources().getString(StringIds.initializing_system_title) + " " + getResources().getString(StringIds.redraw_init), null, true,
                false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        int iconId = getResources().getIdentifier("icon", "drawable", ApplicationContextProvider.getAppContext().getPackageName());
        progressDialog.setIcon(iconId);
        new RedrawTask(this).execute();
    }

    /**
     * Once the import is done, the ac_show preference is on and the zoom is at least
     * acMinZoomLevel, loads acOverlayController's markers for a region around the map center
     * through loader 0. bounds keeps latitude in minX and maxX and longitude in minY and maxY,
     * each dataRegionSpan degrees from the center. Switched off or zoomed out, the markers are
     * cleared and the loader destroyed.
     */
    void updateActiveCaptainOverlay() {
        if (!appType.equalsIgnoreCase("TerraApp")) {
            if (ActiveCaptainManager.getInstance().isImportDone() && preferences.getBoolean("ac_show", false)
                    && mapView.getZoomLevel() >= acMinZoomLevel.intValue()) {
                BoundingBoxE6 boundingBox;
                if (hyperMode) {
                    boundingBox = hyperMapView.getBoundingBox();
                } else {
                    boundingBox = mapView.getBoundingBox();
                }
                com.ixvimex.activecaptain.MarkerManager ac = acOverlayController;
                // Reload when the visible area leaves the loaded one
                if (!(BoundingBox.contains(ac.bounds, boundingBox.getLatSouthE6() / 1E06, boundingBox.getLonWestE6() / 1E06)
                        && BoundingBox.contains(ac.bounds, boundingBox.getLatNorthE6() / 1E06, boundingBox.getLonEastE6() / 1E06))
                        || !acOverlayController.bounds.dirty) {
                    com.ixvimex.activecaptain.MarkerManager controller = acOverlayController;
                    org.osmdroid.api.IGeoPoint mapCenter = mapView.getMapCenter();
                    controller.bounds.minX = mapCenter.getLatitude() - dataRegionSpan;
                    controller.bounds.minY = mapCenter.getLongitude() - dataRegionSpan;
                    controller.bounds.maxX = mapCenter.getLatitude() + dataRegionSpan;
                    controller.bounds.maxY = mapCenter.getLongitude() + dataRegionSpan;
                    controller.bounds.dirty = false;
                    android.support.v4.app.LoaderManager loaderManager = getLoaderManager();
                    if (loaderManager.getLoader(0) == null) {
                        loaderManager.initLoader(0, null, new AcLoaderCallbacks(acOverlayController));
                    } else {
                        loaderManager.restartLoader(0, null, new AcLoaderCallbacks(acOverlayController));
                    }
                }
            } else if (acOverlayController.bounds.dirty) {
                acOverlayController.clearMarkers();
                // Its loader would hand the kept result to the map again when the map restarts
                getLoaderManager().destroyLoader(0);
                if (hyperMode) {
                    hyperMapView.invalidate();
                } else {
                    mapView.invalidate();
                }
            }
        }
    }

    /**
     * Resumes a saved simulation, or starts one at the current time with a window beginning four
     * hours earlier. The bar is shown in place of the GPS info and the times are saved. A zero in
     * either saved time also restarts from now.
     */
    void startTideSimulation() {
        if (preferences.getBoolean("tc_simulation_on", false)) {
            simulationStartTime = preferences.getLong("tc_simulation_starttime", 0L);
            simulationTime = preferences.getLong("tc_simulation_time", 0L);
        } else {
            // Times are in seconds, the simulation starts 4 hours back
            simulationTime = new Date().getTime() / 1000L;
            simulationStartTime = simulationTime - 14400L;
        }
        if (simulationStartTime == 0L || simulationTime == 0L) {
            simulationTime = new Date().getTime() / 1000L;
            simulationStartTime = simulationTime - 14400L;
        }
        tideSimulationLayout.setVisibility(View.VISIBLE);
        if (gpsInfoLayout.getVisibility() == View.VISIBLE) {
            gpsInfoLayout.setVisibility(View.GONE);
        }
        tideDateText.setText(dateFormat.format(Long.valueOf(simulationTime * 1000L)));
        tideHourText.setText(timeFormat.format(Long.valueOf(simulationTime * 1000L)));
        // The seek position is in minutes since the window start: a fresh start is 14400 s in,
        // giving 240. The bar's maximum of 1920, set in onCreateView, is 32 hours.
        tideSeekBar.setProgress((int) ((simulationTime - simulationStartTime) / 60L));
        tcOverlayController.updateStations(simulationTime);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("tc_simulation_on", true);
        editor.putLong("tc_simulation_time", simulationTime);
        editor.putLong("tc_simulation_starttime", simulationStartTime);
        editor.apply();
    }

    /**
     * Switches to tile download mode. Measuring and HyperView are turned off and the natural
     * orientation is locked. The zoom is chosen by screen density, with limits one level below and
     * two above it. Most controls are hidden under a dark overlay, and when updates are pending,
     * downloading all of them is offered.
     */
    void enterDownloadMode() {
        OrientationUtils.setNaturalOrientation(getActivity());
        if (overlayHelper.measuring) {
            overlayHelper.toggleMeasure();
            scaleLayout.setBackgroundResource(DrawableIds.bottone_rettangolo_cambia);
        }
        if (hyperMode) {
            setHyperMode(false, getActivity());
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) ApplicationContextProvider.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        int zoom;
        // Example: a 480 dpi screen gets zoom 9 with limits 8 to 11; a 320 dpi screen gets zoom 8
        // with limits 7 to 10.
        if (metrics.densityDpi <= 240) {
            zoom = 7;
        } else if (metrics.densityDpi <= 320) {
            zoom = 8;
        } else {
            zoom = 9;
        }
        mapView.getController().setZoom(zoom);
        mapView.setMaxZoomLevel(zoom + 2);
        mapView.setMinZoomLevel(zoom - 1);
        selectedCount = 0;
        if (gpsInfoText.getVisibility() == View.VISIBLE) {
            gpsInfoText.setVisibility(View.INVISIBLE);
            gpsInfoLayout.setVisibility(View.INVISIBLE);
            gpsIconView.setVisibility(View.INVISIBLE);
        }
        centerButton.setVisibility(View.INVISIBLE);
        searchButton.setVisibility(View.INVISIBLE);
        // The product list button is shown only where in-app tiles are enabled.
        if (inAppFlag.equals("True")) {
            listChartsButton.setVisibility(View.VISIBLE);
        }
        trackRecordingButton.setVisibility(View.INVISIBLE);
        cameraButton.setVisibility(View.INVISIBLE);
        zoomInButton.setVisibility(View.INVISIBLE);
        zoomOutButton.setVisibility(View.INVISIBLE);
        scaleLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        globalSettingsButton.setVisibility(View.INVISIBLE);
        zoomLayout.setBackgroundColor(getResources().getColor(ColorIds.full_transparent));
        backgroundLayer.setBackgroundColor(getResources().getColor(ColorIds.dark_gray_transparent));
        backgroundLayer.setClickable(true);
        progressBarLayout.setBackgroundColor(getResources().getColor(ColorIds.dark_gray_transparent));
        progressBarLayout.setClickable(true);
        tapZoneText.setVisibility(View.VISIBLE);
        tapZoneText.setText(StringIds.tocca_zona);
        startDownloadButton.setVisibility(View.INVISIBLE);
        cancelDownloadButton.setVisibility(View.INVISIBLE);
        gridButton.setBackgroundResource(DrawableIds.rounded_rettangle_button_pressed);
        gridButton.setVisibility(View.VISIBLE);
        clickMaskLayout.setVisibility(View.INVISIBLE);
        hyperViewButton.setVisibility(View.INVISIBLE);
        mapView.invalidate();
        // Offer to download all the pending updates at once
        if (pendingUpdateCount > 0) {
            tapZoneText.setVisibility(View.INVISIBLE);
            startDownloadButton.setVisibility(View.VISIBLE);
            downloadAllUpdates = true;
            showDownloadButton();
        }
    }

    /**
     * Does nothing until billing setup has finished.
     */
    void startProPurchase() {
        Log.i("MapFragmentClass", "Now I should start the purchase of pro");
        if (billingManager.setupDone) {
            billingManager.purchase("ProVersion");
            // The callback is set right after the purchase call; the next query or onDestroy clears it.
            InAppManager.getInstance().purchaseCallback = new ProPurchaseCallback(this);
        }
    }

    // onCreateView
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the layout and the map in an order that matters. The preferences, the view and
        // overlay lists, mapContainer and hyperViewButton must be set before setHyperMode runs.
        // The controllers are then bound to the map it built, and the remaining widgets and
        // listeners follow.
        View rootView;

        // The resource proxy must exist before setHyperMode, which hands it to every map view.
        tileProvider = new AppResourceProvider(inflater.getContext().getApplicationContext());

        // Installs a process-wide authenticator, built with this fragment, for credential requests
        // from java.net connections.
        Authenticator.setDefault(new ProxyAuthenticator(this));

        rootView = inflater.inflate(LayoutIds.fullview, container, false);

        preferences = getActivity().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
        // Reloads the photo in progress, saved in onPause, so a camera result that arrives after
        // recreation still finds its file.
        currentPhotoPath = preferences.getString("currentPhotoPath", null);
        currentPhotoName = preferences.getString("currentPhotoName", null);

        // On first access, take the distance unit from the app resources
        if(preferences.getInt("distUnit", 1000) == 1000) {
            // 1000 marks a unit that was never chosen. The preference stores the unit constant
            // minus one, while Utility receives the constant itself: "NM" stores NAUTICAL_MILES −
            // 1. An unknown resource value leaves the preference unset, so the check runs again
            // next time.
            switch(getResources().getString(
                    getResources().getIdentifier("app_distance_unit", "string", getActivity().getPackageName()))) {
                case "km":
                    preferences.edit().putInt("distUnit", DistanceUnit.KILOMETERS - 1).apply();
                    Utility.setDistanceUnit(DistanceUnit.KILOMETERS);
                    break;

                case "NM":
                    preferences.edit().putInt("distUnit", DistanceUnit.NAUTICAL_MILES - 1).apply();
                    Utility.setDistanceUnit(DistanceUnit.NAUTICAL_MILES);
                    break;

                case "Mi":
                    preferences.edit().putInt("distUnit", DistanceUnit.MILES - 1).apply();
                    Utility.setDistanceUnit(DistanceUnit.MILES);
                    break;
                default:
                    break;
            }
        }

        if(preferences.getInt("depthUnit", 1000) == 1000){

            // The depth unit works the same way; only this branch sends a unit-changed event.
            switch(getResources().getString(
                    getResources().getIdentifier("app_depth_unit", "string", getActivity().getPackageName()))) {

                case "ft":
                    preferences.edit().putInt("depthUnit", DepthUnit.FEET - 1).apply();
                    Utility.setDepthUnit(DepthUnit.FEET);
                    Utility.sendUnitChangedEvent();
                    break;

                case "m":
                    preferences.edit().putInt("depthUnit", DepthUnit.METERS - 1).apply();
                    Utility.setDepthUnit(DepthUnit.METERS);
                    Utility.sendUnitChangedEvent();
                    break;

                default:
                    break;
            }
        }

        FrameLayout map = (FrameLayout) rootView.findViewById(ResourceIds.fm_mapview);
        ViewTreeObserver vto = map.getViewTreeObserver();
        if (vto.isAlive()) {
            // The listener, built with this fragment and the map frame, is called after layout,
            // once the frame has a size.
            vto.addOnGlobalLayoutListener(new InitialViewportListener(this, map));
        }

        // Created before setHyperMode, which clears and refills them.
        mapViews = new ArrayList<>(5);
        hyperOverlays = new ArrayList<>(5);
        backgroundOverlays = new ArrayList<>(5);

        mapContainer = (FrameLayout) rootView.findViewById(ResourceIds.fm_mapview);
        backMapType = backMapTypeNone;

        hyperViewButton = (ImageButton) rootView.findViewById(ResourceIds.hyperViewButton);

        cameraButton = (ImageButton) rootView.findViewById(ResourceIds.camera_button);
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
            cameraButton.setVisibility(View.INVISIBLE);

        // mapListener goes on the main map; hyperMapListener goes on levels 1 and up, where
        // setHyperMode attaches it after each rebuild.
        mapListener = new MapStateListener(this);

        // Hyperview listener
        hyperMapListener = new MapSyncListener(this);

        scaleButton = (ImageButton) rootView.findViewById(ResourceIds.imageButtonScale);

        zoomLayout = (LinearLayout) rootView.findViewById(ResourceIds.linear_layout_zoom);
        backgroundLayer = (LinearLayout) rootView.findViewById(ResourceIds.linear_layout_fondo);
        progressBarLayout = (LinearLayout) rootView.findViewById(ResourceIds.linear_layout_progressbar);

        gridButton = (ImageButton) rootView.findViewById(ResourceIds.buttonGrid);

        scaleLayout = (RelativeLayout) rootView.findViewById(ResourceIds.layout_scale);
        scaleText = (VerticalTextView) rootView.findViewById(ResourceIds.scritta_scale);

        progressBar = (ProgressBar) rootView.findViewById(ResourceIds.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);

        tapZoneText = (TextView) rootView.findViewById(ResourceIds.scritta_tocca_zona);
        tapZoneText.setVisibility(View.INVISIBLE);

        startDownloadButton = (Button) rootView
                .findViewById(ResourceIds.inizia_download);
        startDownloadButton.setVisibility(View.INVISIBLE);

        cancelDownloadButton = (Button) rootView
                .findViewById(ResourceIds.annulla_download);
        cancelDownloadButton.setVisibility(View.INVISIBLE);


        centerButton = (ImageButton) rootView.findViewById(ResourceIds.Center_imageButton);
        trackRecordingButton = (ImageButton) rootView.findViewById(ResourceIds.imageButtonTrackRecording);

        hyperMode = false;

        // Initialize hyperMapView conditionally on preference
        setHyperMode(preferences.getBoolean("hyper",
                false), inflater.getContext());

        // The map that controllers and overlays attach to: the HyperView in HyperView mode,
        // otherwise mapView.
        org.osmdroid.views.MapView mainMap;
        if (hyperMode) {
            mainMap = hyperMapView;
        } else {
            mainMap = mapView;
        }
        Context context = getActivity();
        // TrackManager and RouteManager live in static instances that outlive this fragment. Each
        // is created on first use, or, when the map has changed, has its overlays removed from the
        // old map and is pointed at the new one. RouteManager saves its state before that move.
        if (TrackManager.instance == null && mainMap != null) {
            TrackManager.instance = new TrackManager(context.getApplicationContext(), mainMap);
        } else if (TrackManager
                .instance != null && mainMap != null && mainMap != TrackManager.instance.mapView) {
            TrackManager.instance.removeTrackOverlays();
            TrackManager.instance.mapView = mainMap;
        }
        recordingController = TrackManager.instance;

        // Marker, measuring and tide controllers come from their own factories with mainMap;
        // acOverlayController is created anew each time.
        markerController = MarkerManager.getInstance(getActivity(), mainMap);

        // The routing controller
        android.support.v4.app.FragmentActivity activity = getActivity();
        LinearLayout editInfoLayout = routeEditInfoLayout;
        LinearLayout navInfoLayout = routeNavInfoLayout;

        if (RouteManager
                .instance == null && mainMap != null) {
            RouteManager.instance = new RouteManager(activity, mainMap, editInfoLayout,
                    navInfoLayout);
        } else if (RouteManager
                .instance != null && mainMap != null && mainMap != RouteManager.instance.mapView) {
            RouteManager.instance.saveState();
            RouteManager.instance.removeRouteOverlays();
            RouteManager.instance.mapView = mainMap;
        }
        routeController = RouteManager.instance;

        // Retrieve the measure tool controller
        overlayHelper = DistanceMeasureTool
                .getInstance(getActivity(), mainMap);

        // Create the object controller for advanced overlays
        acOverlayController = new com.ixvimex.activecaptain.MarkerManager(mainMap);
        tcOverlayController = TideManager
                .init(getActivity(), mainMap);

        searchButton = (ImageButton) rootView.findViewById(ResourceIds.Search_imageButton);
        zoomInButton = (ImageButton) rootView.findViewById(ResourceIds.zoom_in_imagebutton);
        zoomOutButton = (ImageButton) rootView.findViewById(ResourceIds.zoom_out_imagebutton);
        globalSettingsButton = (ImageButton) rootView
                .findViewById(ResourceIds.global_settings_imagebutton);

        listChartsButton = (Button) rootView.findViewById(ResourceIds.list_charts_button);

        gpsInfoText = (TextView) rootView.findViewById(ResourceIds.textGPSInfo);
        // Hidden until the GPS determines a fix
        gpsInfoText.setVisibility(View.INVISIBLE);
        gpsInfoLayout = (LinearLayout) rootView.findViewById(ResourceIds.linear_layout_gps_info);
        gpsInfoLayout.setVisibility(View.INVISIBLE);

        gpsIconView = (ImageView) rootView.findViewById(ResourceIds.imageView_gps_info);
        // Hidden until the GPS determines a fix
        gpsIconView.setVisibility(View.INVISIBLE);

        gpsSpeedText = (TextView) rootView.findViewById(ResourceIds.textGPSSpeed);
        gpsBearingText = (TextView) rootView.findViewById(ResourceIds.textGPSBearing);
        gpsAltitudeText = (TextView) rootView.findViewById(ResourceIds.textGPSAltitude);

        if(appType.equals("AquaMap")){
            // The altitude reading is hidden for one app type.
            gpsAltitudeText.setVisibility(View.INVISIBLE);
        }

        tideSimulationLayout = (LinearLayout) rootView.findViewById(ResourceIds.ll_tide_simulation);
        tideSimulationLayout.setVisibility(View.INVISIBLE);
        tideDateText = (TextView) rootView.findViewById(ResourceIds.tv_tidesim_date);
        tideHourText = (TextView) rootView.findViewById(ResourceIds.tv_tidesim_hour);

        tideForwardButton = (ImageButton) rootView.findViewById(ResourceIds.ib_tidesim_1dforward);
        tideRewindButton = (ImageButton) rootView.findViewById(ResourceIds.ib_tidesim_1drewind);
        tideForwardLayout = (LinearLayout) rootView.findViewById(ResourceIds.ll_tidesim_1dforward);
        tideRewindLayout = (LinearLayout) rootView.findViewById(ResourceIds.ll_tidesim_1drewind);

        tideRewindButton.setOnClickListener(new TideRewindClickListener(this));

        tideRewindLayout.setOnClickListener(new TideRewindLayoutClickListener(this));

        tideForwardButton.setOnClickListener(new TideForwardClickListener(this));

        tideForwardLayout.setOnClickListener(new TideForwardLayoutClickListener(this));

        tideSeekBar = (SeekBar) rootView.findViewById(ResourceIds.sb_tidesim_time);
        tideSeekListener = new TideSeekBarListener(this);
        tideSeekBar.setOnSeekBarChangeListener(tideSeekListener);
        // Range of 0 to 1920 minutes, 32 hours from the simulation start.
        tideSeekBar.setMax(1920);

        tideDatePicker = (DatePicker) rootView.findViewById(ResourceIds.dp_tidesim_predictionDate);
        tideDatePicker.setEnabled(true);
        // The calendar pane is hidden, leaving only the spinners.
        tideDatePicker.setCalendarViewShown(false);

        // Cosmetics
        tideDatePicker.setAlpha(0.8f);

        tideDateListener = new TideDateChangedListener(this);

        tideTimeListener = new TideTimeChangedListener(this);

        tideTimePicker = (TimePicker) rootView.findViewById(ResourceIds.dp_tidesim_predictionHour);
        // Follows the system's 12- or 24-hour setting.
        if (android.text.format.DateFormat.is24HourFormat(getActivity()))
            tideTimePicker.setIs24HourView(true);
        else
            tideTimePicker.setIs24HourView(false);

        tideCancelButton = (Button) rootView.findViewById(ResourceIds.bt_tidesim_cancel);
        tideCancelButton.setOnClickListener(new TideCancelClickListener(this));

        tideDateText.setOnClickListener(new TideDateClickListener(this));

        tideHourText.setOnClickListener(new TideHourClickListener(this));

        clickMaskLayout = (FrameLayout) rootView.findViewById(ResourceIds.fm_clickmask);

        // Layouts displaying current route editing infos
        routeEditInfoLayout = (LinearLayout) rootView
                .findViewById(ResourceIds.route_edit_info);
        routeEditInfoLayout.setVisibility(View.INVISIBLE);

        routeNavInfoLayout = (LinearLayout) rootView
                .findViewById(ResourceIds.route_nav_info);
        routeNavInfoLayout.setVisibility(View.INVISIBLE);

        // On small and normal screens the auto-hide countdown of HIDE_BUTTONS_PERIOD starts.
        if (getScreenSizeCategory(getActivity()) < 3) {
            layoutHandler.postDelayed(hideControlsRunnable, HIDE_BUTTONS_PERIOD);
        }

        return rootView;
    }

    // onActivityResult: a photo was taken for a new marker
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request code 1 is the camera launch from dispatchTakePictureIntent. The photo is copied
        // into imagesDir and the original announced to the media scanner. A marker is then created
        // at the last GPS location or, without one, at the saved map center in microdegrees.
        // Without the pro version at most three markers are allowed; a fourth is refused and the
        // limit broadcast sent.
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            Utility.copyImageFile(currentPhotoPath, imagesDir + "/" + currentPhotoName);

            // Register the new photo with the media scanner
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(currentPhotoPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);

            GeoPoint position;
            if (lastLocation == null)
                position = new GeoPoint(preferences.getInt("centerLat", defaultCenterLat),
                        preferences.getInt("centerLon", defaultCenterLon));
            else
                position = new GeoPoint(lastLocation);

            MarkerManager markers = markerController;
            String photoName = currentPhotoName;
            // Without the pro version only a few markers can be added
            if (!InAppPurchases.getInstance().isPro() && markers.markerCount >= 3) {
                Log.d("PROVERSION ADD MARKER", "PURCHASE THE PRO VERSION");
                markers.broadcastLimitExceeded();
            } else {
                GCWaypoint marker = new GCWaypoint(position);
                marker.name = MarkerManager.generateMarkerName();
                marker.description = markers.context.getResources().getString(StringIds.default_marker_description);
                marker.photoFileName = photoName;
                // A marker created while a track is recorded is linked to it; -1 means there is no
                // current track.
                long trackId = TrackManager.getInstance(markers.context).currentTrackId;
                if (trackId != -1L) {
                    marker.addTrackId(trackId);
                }
                marker.databaseId = markers.markerDatabase.insertMarker(marker);
                GCMarker overlay = new GCMarker(markers.mapView, marker);
                markers.mapView.getOverlays().add(overlay);
                markers.markerCount++;
                markers.bounceMarker(overlay);
            }

            // Clear temporary file paths
            currentPhotoPath = null;
            currentPhotoName = null;
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    
    // onRequestPermissionsResult
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a single granted result counts as a grant. The GPS grant starts location updates at
        // once and, when the provider is on, switches to follow mode and saves it as gpsStatus.
        // The camera answer is only logged here.
        if (requestCode == gpsPermissionRequest) {
            Log.i("MapFragmentClass", "Received response for Camera permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("MapFragmentClass", "GPS permission has now been granted. Showing preview.");
                // Obtain the location service
                locationManager = (LocationManager) getActivity()
                        .getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            1000, 5, this);
                    locationManager.registerGnssStatusCallback(gnssStatusForwarder);
                }
                // Enable GPS input
                if (checkGpsEnabled()) {
                    locationOverlay.disableMyLocation();
                    locationOverlay.enableMyLocation();
                    locationOverlay.enableFollowLocation();

                    centerButton
                            .setImageResource(DrawableIds.gps_freccia);
                    centerButton
                            .setBackgroundResource(DrawableIds.round_button_pressed);

                    gpsMode = 1;

                    // If the location info is not visible, enable and update it
                    if (gpsInfoText.getVisibility() != View.VISIBLE) {
                        gpsInfoText.setVisibility(View.VISIBLE);
                        gpsInfoLayout.setVisibility(View.VISIBLE);
                        gpsIconView.setVisibility(View.VISIBLE);
                    }
                    updateGpsInfo();

                    Log.i("MapFragmentClass", "Location update enabled");

                    preferences.edit().putInt("gpsStatus", gpsMode).apply();
                }
            } else {
                // Permission request was denied.
                Log.i("MapFragmentClass", "GPS permission was NOT granted.");
            }
        } else if (requestCode == cameraPermissionRequest) {
            Log.i("MapFragmentClass", "Received response for Camera permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("MapFragmentClass", "CAMERA permission has now been granted. Showing preview.");
            } else {
                // Permission request was denied.
                Log.i("MapFragmentClass", "CAMERA permission was NOT granted.");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Long press on the map: adds a marker there
    @Override
    public final boolean longPressHelper(GeoPoint p) {
        // Creates a marker the same way as after a photo, without the photo: a name from
        // generateMarkerName, the default description, a link to the recording track when there is
        // one, then it is stored, drawn and bounced. Returning true consumes the long press.
        MarkerManager markers = markerController;
        // Without the pro version only a few markers can be added
        if (!InAppPurchases.getInstance().isPro() && markers.markerCount >= 3) {
            Log.d("PROVERSION ADD MARKER", "PURCHASE THE PRO VERSION");
            markers.broadcastLimitExceeded();
        } else {
            GCWaypoint marker = new GCWaypoint(p);
            marker.name = MarkerManager.generateMarkerName();
            marker.description = markers.context.getResources().getString(StringIds.default_marker_description);
            long trackId = TrackManager.getInstance(markers.context).currentTrackId;
            if (trackId != -1L) {
                marker.addTrackId(trackId);
            }
            marker.databaseId = markers.markerDatabase.insertMarker(marker);
            GCMarker overlay = new GCMarker(markers.mapView, marker);
            markers.mapView.getOverlays().add(overlay);
            markers.markerCount++;
            markers.bounceMarker(overlay);
        }

        if (hyperMode) {
            hyperMapView.needsRedraw = true;
            hyperMapView.invalidate();
        } else {
            mapView.invalidate();
        }

        return true;
    }

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // The resource strings hold integers. The center is used as GeoPoint microdegrees, so
            // 45500000 is 45.5°. Any value that fails to parse resets all three to 0, 0 and zoom
            // 3.
            defaultCenterLat = Integer.parseInt(getResources().getString(getResources().getIdentifier("app_center_lat", "string", getActivity().getPackageName())));
            defaultCenterLon = Integer.parseInt(getResources().getString(getResources().getIdentifier("app_center_lon", "string", getActivity().getPackageName())));
            defaultZoom = Integer.parseInt(getResources().getString(getResources().getIdentifier("app_zoom", "string", getActivity().getPackageName())));
        } catch (NumberFormatException e) {
            defaultCenterLat = 0;
            defaultCenterLon = 0;
            defaultZoom = 3;
        }

        // One receiver handles every action. A few actions are added only when the pro limit flag
        // is on, or for every app type but one. The single unregisterReceiver call in onDestroy
        // removes all of them.
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_ResetTiles"));

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_ExtraChanged"));

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_SelectTile"));

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_UnitChanged"));

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_SetBackgroundMap"));

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_SetMapStyle"));

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_SendEmailSupport"));

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_ImportFile"));

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_RouteEditingMode"));

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_ChangeLinesWidth"));

        if(inAppPro.equals("True")){
            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_ProlimitsExceeded"));
        }

        if(!appType.equalsIgnoreCase("TerraMap")) {
                    
            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                    new IntentFilter("Gec_Event_ACChanged"));

            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                    new IntentFilter("Gec_Event_TCChanged"));

            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                    new IntentFilter("Gec_Event_TCStartSimulation"));

            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                    new IntentFilter("Gec_Event_TCEndLoading"));
        }

        Log.i("DEBUG IMPORT", "Entered mapFragment onCreate");

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_PurchaseEnd"));

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_RestorePurchases"));

        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(eventReceiver,
                new IntentFilter("Gec_Event_HVSettingsChanged"));

        // Runs last, once the defaults and receivers are in place.
        onIntent();


    }

    // Single tap on the map
    @Override
    public final boolean singleTapConfirmedHelper(GeoPoint point) {

        if (MapnikInterface.size < 1024) {

            getActivity().finish();
        }

        // Show controls
        if (getScreenSizeCategory(getActivity()) < 3) {
            // Small screens only. In landscape just the center button and HyperView button return,
            // while in portrait all controls do. The hide countdown restarts only when the search
            // button is visible, which here means portrait.
            Animation fadeIn;

            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(500);

                centerButton.setAnimation(fadeIn);
                centerButton.setVisibility(View.VISIBLE);
            } else {
                fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(500);

                centerButton.setAnimation(fadeIn);
                centerButton.setVisibility(View.VISIBLE);

                searchButton.setAnimation(fadeIn);
                searchButton.setVisibility(View.VISIBLE);

                trackRecordingButton.setAnimation(fadeIn);
                trackRecordingButton.setVisibility(View.VISIBLE);

                cameraButton.setAnimation(fadeIn);
                cameraButton.setVisibility(View.VISIBLE);

                zoomInButton.setAnimation(fadeIn);
                zoomInButton.setVisibility(View.VISIBLE);

                zoomOutButton.setAnimation(fadeIn);
                zoomOutButton.setVisibility(View.VISIBLE);

                scaleButton.setAnimation(fadeIn);
                scaleButton.setVisibility(View.VISIBLE);

                globalSettingsButton.setAnimation(fadeIn);
                globalSettingsButton.setVisibility(View.VISIBLE);

                zoomLayout.setAnimation(fadeIn);
                zoomLayout.setVisibility(View.VISIBLE);

                MapBundle mapBundle = MapBundle.getInstance();
                if (!mapBundle.isReady()) {
                    gridButton.setAnimation(fadeIn);
                    gridButton.setVisibility(View.VISIBLE);
                }
            }
            hyperViewButton.setAnimation(fadeIn);
            hyperViewButton.setVisibility(View.VISIBLE);
            layoutHandler.removeCallbacks(hideControlsRunnable);

            if (searchButton.getVisibility() == View.VISIBLE) {
                layoutHandler.postDelayed(hideControlsRunnable, HIDE_BUTTONS_PERIOD);
            }
        }

        org.osmdroid.views.MapView currentMapView;

        if(hyperMode) {
            currentMapView = hyperMapView;
        } else {
            currentMapView = mapView;
        }

        // A tap while info windows are open only closes them. Otherwise, outside route editing, it
        // queries the map objects at the point; while a route is being edited it adds a waypoint.
        if (org.osmdroid.bonuspack.overlays.InfoWindow.getOpenedInfoWindowsOn(currentMapView).size() > 0) {
            // Close the open info windows
            org.osmdroid.bonuspack.overlays.InfoWindow.closeAllInfoWindowsOn(currentMapView);
            Log.i("No_CHILDVIEWS", String.format("%d", Integer.valueOf(currentMapView.getChildCount())));
        } else if (!routeController.isEditing()) {

            mapView.getZoomLevel();
            Math.pow(2.0, 20 - mapView.getZoomLevel());

            // The query runs on mapView even in HyperView mode; the balloons open on
            // currentMapView.
            mapObjectQuery = ResultCollector.getInstance(getActivity(), mapView);
            mapObjectQuery.collectPointResults(point, mapView);

            ArrayList results = mapObjectQuery.results;

            // More than one result opens the list balloon, after the second result's point is
            // moved to the tap position. Fewer than two open the coordinate bubble.
            if(results != null && results.size() > 1) {
                MapObjectInfoBalloon resultLayer = new MapObjectInfoBalloon(LayoutIds.quick_info_mapobject,
                        currentMapView);

                ((MapResult)results.get(1)).point.setLatitudeE6(point.getLatitudeE6());
                ((MapResult)results.get(1)).point.setLongitudeE6(point.getLongitudeE6());

                resultLayer.open(results, point, 0, 0);
            }

            if(results == null || results.size() < 2) {

                // No results: display an empty layer
                String pos = String.format("%02.6f", Double.valueOf(point.getLongitude())),
                            pos1 = String.format("%02.6f", Double.valueOf(point.getLatitude()));
                // The bubble shows longitude, then latitude, with six decimals: 12.3456789 becomes
                // "12.345679".
                MapResult notFoundResult = new MapResult(pos, pos1,
                        "", point, 0.0);
                new MapObjectInfoBubble(
                        LayoutIds.quick_info_noobject, currentMapView).open(notFoundResult, point, 0, 0);
            }

            // Raster maps open the coordinate bubble on every query tap, even after the list
            // balloon.
            if(mapTypeName.equals("Raster")) {

                String pos = String.format("%02.6f", Double.valueOf(point.getLongitude())),
                        pos1 = String.format("%02.6f", Double.valueOf(point.getLatitude()));
                MapResult notFoundResult = new MapResult(pos, pos1,
                        "", point, 0.0);
                new MapObjectInfoBubble(
                        LayoutIds.quick_info_noobject, currentMapView).open(notFoundResult, point, 0, 0);
            }
        } else {

            // Route creation is in progress
            routeController.addWaypoint(point);
        }

        return true;
    }

    // onActivityCreated
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Completes the setup that needs the activity and the map from onCreateView. That covers
        // the compass and scale overlays, saved tracks, markers and routes, the location overlay,
        // button listeners, sensors, the check of the old tile cache, and billing setup.
        super.onActivityCreated(savedInstanceState);
        Context context = getActivity();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        org.osmdroid.views.MapView mainMap;

        Log.i("MapFragmentClass", " OnActivityCreated");

        if (hyperMode) {
            mainMap = hyperMapView;
        } else {
            mainMap = mapView;
        }

        // Create the scale ctrl
        scaleBarOverlay = new org.osmdroid.views.overlay.compass.CompassOverlay(context, new org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider(context), mainMap);
        scaleBarOverlay.enableCompass();
        scaleBarOverlay.setCompassCenter(metrics.widthPixels / (2.0F * metrics.density), 35.0F);

        this.orientationOverlay = new org.osmdroid.views.overlay.ScaleBarOverlay(context);
        orientationOverlay.setCentred(true);
        orientationOverlay.setScaleBarOffset(metrics.widthPixels / 2, 10);

        // Obtain the location service, also without the location permission: one granted later
        // finds it on resume and at the arrow's tap.
        locationManager = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        // Without the location permission gpsMode starts at 0; onResume checks again.
        if (android.support.v4.content.ContextCompat.checkSelfPermission((Context) getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {

            gpsMode = 0;
        }

        mapView.setBuiltInZoomControls(false);
        mapView.setMaxZoomLevel(20);
        mapView.setMinZoomLevel(3);
        if (hyperMode)
            mapView.setMinZoomLevel(mapViews.size() + 3 - 1);
        mapView.setMultiTouchControls(true);

        mapView.getOverlayManager().getTilesOverlay().setOvershootTileCache(16);

        // Saved user data is loaded before the scale, location and compass overlays are added, so
        // those come later in the overlay list and draw on top.
        recordingController.loadTrackOverlays();
        markerController.loadMarkers();
        routeController.loadSavedRoutes();

        // Built on mainMap but driving mapView's controller, so following moves the main map in
        // HyperView mode too.
        locationOverlay = new SteeringLocationOverlay(context,
                new org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider(context),
                mainMap, mapView.getController());

        mainMap.getOverlays().add(this.orientationOverlay);
        mainMap.getOverlays().add(locationOverlay);
        mainMap.getOverlays().add(scaleBarOverlay);
        locationOverlay.enableMyLocation();

        setHasOptionsMenu(false);

        // Set up main controls
        scaleLayout.setOnClickListener(new ScaleClickListener(this));
        gridButton.setOnClickListener(new GridClickListener(this));

        // With a ready map bundle the grid button stays hidden; otherwise it gets its update
        // badge.
        MapBundle mapBundle = MapBundle.getInstance();
        if (mapBundle.isReady()) {
            gridButton.setVisibility(View.INVISIBLE);
        }
        else {
            updateDownloadIcon();
        }

        startDownloadButton.setOnClickListener(new StartDownloadClickListener(this));
        cancelDownloadButton.setOnClickListener(new CancelDownloadClickListener(this));
        trackRecordingButton.setOnClickListener(new RecordButtonClickListener(this));
        centerButton.setOnClickListener(new CenterClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
        listChartsButton.setOnClickListener(new ProductSelectClickListener(this));
        zoomInButton.setOnClickListener(new ZoomInClickListener(this));
        zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
        globalSettingsButton.setOnClickListener(new GlobalSettingsClickListener(this));
        cameraButton.setOnClickListener(new CameraButtonListener(this));
        hyperViewButton.setOnClickListener(new HyperViewClickListener(this));
        hyperViewButton.setOnLongClickListener(new HyperViewLongClickListener(this));

        // The sensors are looked up once; registerSensors registers this fragment for both.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        clickMaskLayout.setVisibility(View.INVISIBLE);

        // Small screens in landscape start with hidden controls
        int currentSizeCategory = getScreenSizeCategory(getActivity());
        int currentOr = getActivity().getResources().getConfiguration().orientation;

        if (currentSizeCategory < 3 && currentOr == Configuration.ORIENTATION_LANDSCAPE) {

            searchButton.setVisibility(View.INVISIBLE);
            trackRecordingButton.setVisibility(View.INVISIBLE);
            cameraButton.setVisibility(View.INVISIBLE);
            zoomInButton.setVisibility(View.INVISIBLE);
            zoomOutButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            globalSettingsButton.setVisibility(View.INVISIBLE);
            zoomLayout.setBackgroundColor(getResources()
                    .getColor(ColorIds.full_transparent));
            zoomLayout.setVisibility(View.INVISIBLE);

            startDownloadButton.setVisibility(View.INVISIBLE);
            startDownloadButton.clearAnimation();
            cancelDownloadButton.setVisibility(View.INVISIBLE);
            gridButton.setVisibility(View.INVISIBLE);
            clickMaskLayout.setVisibility(View.INVISIBLE);
        }

        // Old raster tile cache still present while the new one is empty
        if(!mapTypeName.equals("Raster")) {
            File oldCache = new File(rTilesDir),
                    newCache = new File(rTiles1Dir);

            // The prompt appears when the old raster folder has more than one file and the new one
            // exactly one. One app type is offered a redownload, with the old folder passed to the
            // listener; the others are offered deleting everything. Neither dialog can be
            // dismissed without pressing its button.
            if (newCache.exists() && oldCache.exists() &&
                    oldCache.listFiles().length > 1 && newCache.listFiles().length == 1 && !appType.equalsIgnoreCase("TerraMap")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(StringIds.map_redownload).setTitle(StringIds.mappe_scaricate);
                builder.setPositiveButton(StringIds.ok, new MapRedownloadListener(this, oldCache));

                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else if(newCache.exists() && oldCache.exists() && oldCache.listFiles().length > 1 && newCache.listFiles().length == 1 && appType.equalsIgnoreCase("TerraMap")){
                
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(StringIds.map_new_pres).setTitle(StringIds.mappe_scaricate);
                builder.setPositiveButton(StringIds.map_delete_all, new MapDeleteAllListener(this));
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }

        // activate in app billing
        if(inAppFlag.equals("True") || inAppPro.equals("True"))
        {
            // Billing setup runs inline. setupDone is cleared and a fresh helper created, which is
            // bound to the billing service when one resolves. Otherwise the setup listener gets
            // result code 3 at once. The purchase methods in this class act only while setupDone
            // is set.
            billingManager = InAppManager.getInstance();
            InAppManager manager = billingManager;
            manager.setupDone = false;
            manager.iabHelper = new IabHelper(manager.context, manager.base64Key);
            IabHelper helper = manager.iabHelper;
            OnIabSetupFinishedListener setupListener = new InAppSetupListener(manager);
            helper.checkNotDisposed();
            if (helper.setupDone) {
                throw new IllegalStateException("IAB helper is already set up.");
            }
            helper.logDebug("Starting in-app billing setup.");
            helper.serviceConnection = new IabServiceConnection(helper, setupListener);
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            if (helper.context.getPackageManager().queryIntentServices(serviceIntent, 0) != null
                    && !helper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
                helper.context.bindService(serviceIntent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                setupListener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
            }
        }

        InAppPurchases.getInstance().init(getActivity());
        InAppPurchases.getInstance().refresh();

    }

    // onResume
    @Override
    public final void onResume() {
        // Applies the saved gpsStatus the same way as the end of setHyperMode. It then restores
        // the recording button, reconnects the route overlays to the current map and refreshes the
        // download badge.
        super.onResume();

        if (preferences.getBoolean("showLocation", false))
            locationOverlay.enableMyLocation();

        gpsMode = preferences.getInt("gpsStatus", 0);

        if (android.support.v4.content.ContextCompat.checkSelfPermission((Context) getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {

            gpsMode = 0;
        } else {
            if (locationManager != null && locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        1000, 5, this);
                locationManager.registerGnssStatusCallback(gnssStatusForwarder);

            }

            if (gpsMode != 0 && !checkGpsEnabled()) {
                gpsMode = 0;
            }

            if (gpsMode == 1) {

                locationOverlay.enableMyLocation();
                locationOverlay
                        .enableFollowLocation();

                centerButton
                        .setImageResource(DrawableIds.gps_freccia);
                centerButton
                        .setBackgroundResource(DrawableIds.round_button_pressed);

                // If the location info is not visible, enable and update it
                if (gpsInfoText.getVisibility() != View.VISIBLE) {
                    gpsInfoText.setVisibility(View.VISIBLE);
                    gpsInfoLayout.setVisibility(View.VISIBLE);
                    gpsIconView.setVisibility(View.VISIBLE);
                }
                updateGpsInfo();

                if(hyperMode) {
                    for (org.osmdroid.views.MapView levelView : (ArrayList<org.osmdroid.views.MapView>) mapViews) {
                        levelView.setMapOrientation(0);
                    }

                    hyperMapView.setMapOrientation(0);
                }
                else {
                    // Re-orient to true north
                    mapView.setMapOrientation(0);
                }
                Log.i("MapFragmentClass", "Location update enabled");

            } else if (gpsMode == 2) {

                locationOverlay.enableMyLocation();
                locationOverlay
                        .enableFollowLocation();

                centerButton
                        .setImageResource(DrawableIds.gps_freccia_visore);
                centerButton
                        .setBackgroundResource(DrawableIds.round_button_pressed);

                // If the location info is not visible, enable and update it
                if (gpsInfoText.getVisibility() != View.VISIBLE) {
                    gpsInfoText.setVisibility(View.VISIBLE);
                    gpsInfoLayout.setVisibility(View.VISIBLE);
                    gpsIconView.setVisibility(View.VISIBLE);
                }
                updateGpsInfo();

                registerSensors(true);

                Log.i("MapFragmentClass", "Rotation update enabled");

            } else if (gpsMode == 0) {

                locationOverlay.disableFollowLocation();
                centerButton
                        .setImageResource(DrawableIds.tracking_a);
                centerButton
                        .setBackgroundResource(DrawableIds.bottone_cerchio_cambia);

                if(hyperMode) {
                    for (org.osmdroid.views.MapView levelView : (ArrayList<org.osmdroid.views.MapView>) mapViews) {
                        levelView.setMapOrientation(0);
                    }

                    hyperMapView.setMapOrientation(0);
                }
                else {
                    // Re-orient to true north
                    mapView.setMapOrientation(0);
                }
                Log.i("MapFragmentClass", "Location update disabled");
            }
        }

        // Restore the recording button status
        if(recordingController.recordingStatus == 2) {
            trackRecordingButton
                    .setBackgroundResource(DrawableIds.round_button_pressed);
            trackRecordingButton
                    .setImageResource(DrawableIds.pause);
        } else if(recordingController.recordingStatus == 1) {
            trackRecordingButton.setBackgroundResource(DrawableIds.animation_rec);
            AnimationDrawable frameAnimation = (AnimationDrawable) trackRecordingButton
                    .getBackground();
            frameAnimation.start();
        }

        /**
         * On main view return, re-connect the route overlay to the UI
         */
        if (hyperMode)
            routeController.restoreState(getActivity(), hyperMapView,
                    routeEditInfoLayout, routeNavInfoLayout);
        else
            routeController.restoreState(getActivity(), mapView,
                    routeEditInfoLayout, routeNavInfoLayout);

        MapBundle mapBundle = MapBundle.getInstance();
        if(!mapBundle.isReady()) {
            updateDownloadIcon();
        }

        mapView.invalidate();
    }

    // onPause
    @Override
    public final void onPause() {
        // Saves what onResume and onCreateView read back: the tile source name, whether the
        // location layer is on, gpsMode and the photo in progress. It then stops redraws,
        // location, sensors and GNSS callbacks, turns measuring off, and saves the route and tide
        // simulation state.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("tilesource", mapView.getTileProvider()
                .getTileSource().name());
        mapView.getMapCenter();
        editor.putBoolean("showLocation", locationOverlay.isMyLocationEnabled());
        editor.putInt("gpsStatus", gpsMode);

        // Save the staged photo file path if present
        editor.putString("currentPhotoPath", currentPhotoPath);
        editor.putString("currentPhotoName", currentPhotoName);

        editor.apply();

        if(hyperMapView != null) {
            hyperMapView.cancelRedraw();
        }
        locationOverlay
                .disableFollowLocation();
        locationOverlay
                .disableMyLocation();

        // Disable rotation detection
        registerSensors(false);

        if (locationManager != null) {
            locationManager.unregisterGnssStatusCallback(gnssStatusForwarder);
            locationManager.removeUpdates(this);
        }

        if (overlayHelper.measuring) {
            // Disable the measure tool
            overlayHelper.toggleMeasure();

            scaleLayout
                    .setBackgroundResource(DrawableIds.bottone_rettangolo_cambia);
        }

        routeController.saveState();

        // A visible simulation bar keeps its times for startTideSimulation; otherwise they are
        // zeroed and the auto-start flag cleared.
        if(tideSimulationLayout.getVisibility() == View.VISIBLE) {
            // Save time and date
            editor.putBoolean("tc_simulation_on", true);
            editor.putLong("tc_simulation_time", simulationTime);
            editor.putLong("tc_simulation_starttime", simulationStartTime);
            editor.apply();
        } else {
            // Remove auto-start info
            editor.putBoolean("tc_simulation_on", false);
            editor.putLong("tc_simulation_time", 0);
            editor.putLong("tc_simulation_starttime", 0);
            editor.apply();
        }

        super.onPause();
    }

    // onDestroy
    @Override
    public final void onDestroy() {
        // Set to true while this fragment object gets destroyed
        destroyed = true;
        // Running downloads are stopped. The billing helper is then taken apart by hand: unbound
        // from the service, marked disposed, stripped of its references, and dropped from the
        // manager.
        cancelDownloads();
        acOverlayController.clearMarkers();
        Log.i("MapFragmentClass", " OnDestroy : ");

        //in app billing
        if(inAppFlag.equals("True")|| inAppPro.equals("True"))
        {
            // The purchase callback was built with this fragment, so it is cleared first.
            InAppManager.getInstance().purchaseCallback = null;
            InAppManager manager = billingManager;

            // Dispose of the billing helper
            if (manager.iabHelper != null) {
                IabHelper helper = manager.iabHelper;
                helper.logDebug("Disposing.");
                helper.setupDone = false;
                if (helper.serviceConnection != null) {
                    helper.logDebug("Unbinding from service.");
                    if (helper.context != null) {
                        helper.context.unbindService(helper.serviceConnection);
                    }
                }
                helper.disposed = true;
                helper.context = null;
                helper.serviceConnection = null;
                helper.service = null;
                helper.purchaseListener = null;
            }

            manager.iabHelper = null;
        }

        // One call removes every registration of eventReceiver made in onCreate.
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(eventReceiver);

        super.onDestroy();

    }

    /**
     * Accuracy changes are ignored; readings are used as they arrive.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onGpsStatusChanged(int event) {

        // Only three events matter: stopped clears the fix, first fix sets it, and each satellite
        // report recomputes it from the time of the last location.
        switch (event) {
            case GpsStatus.GPS_EVENT_STOPPED:
                gpsFixed = false;
                break;

            case GpsStatus.GPS_EVENT_FIRST_FIX:
                gpsFixed = true;

                if (gpsInfoText.getVisibility() == View.VISIBLE)
                    updateGpsInfo();
                break;

            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                // The fix is lost when no location arrived in the last 10 seconds
                if (lastLocation != null) {
                    // Example: with the last location at 100,000 ms elapsed, a report at 109,000
                    // keeps the fix and one at 111,000 drops it.
                    gpsFixed = SystemClock.elapsedRealtime() - lastFixTime < 10000L;
                }

                if (gpsInfoText.getVisibility() == View.VISIBLE)
                    updateGpsInfo();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onLocationChanged(Location location) {

        // Every location refreshes the GPS panel; in heading-up mode it also turns the map.
        if (location != null) {
            lastFixTime = SystemClock.elapsedRealtime();
            lastLocation = location;

            updateGpsInfo();

            if (gpsMode == 2) {

                // GPS TRACKING MODE: force map orientation onto
                // the GPS bearing coming in

                synchronized (this) {

                    // The map turns only at more than 0.5 m/s with a known accuracy. Its
                    // orientation is the negative of the bearing and changes only when off by more
                    // than 3°. With bearing 90 and orientation −88 the difference is 2 and nothing
                    // changes; with −80 it is 10, and the orientation becomes −90.
                    if (lastLocation.hasSpeed() && lastLocation.getSpeed() > 0.5 && lastLocation.hasAccuracy()) {
                        if (Math.abs(lastLocation.getBearing() + mapView
                                .getMapOrientation()) > 3) {
                            // In HyperView mode every level and the container turn together.
                            if (hyperMode) {
                                for (org.osmdroid.views.MapView levelView : (ArrayList<org.osmdroid.views.MapView>) mapViews) {
                                    levelView.setMapOrientation(-lastLocation.getBearing());
                                }

                                hyperMapView.setMapOrientation(-lastLocation.getBearing());
                            } else {
                                mapView.setMapOrientation(-lastLocation.getBearing());
                            }
                        }
                        Log.i("GPS ROTATION", "Rotated by: " + lastLocation.getBearing());
                    }
                }
            }
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        Log.i("GPS DATA", "GPS not ENABLED");
    }

    @Override
    public final void onProviderEnabled(String provider) {
        Log.i("GPS DATA", "GPS ENABLED");
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {

        // Mutex just in case, heading update should be an atomic operation
        synchronized (this) {
            switch (event.sensor.getType()) {

                case Sensor.TYPE_ACCELEROMETER:
                    accelerometerValues = event.values.clone();
                    break;

                case Sensor.TYPE_MAGNETIC_FIELD:
                    magnetometerValues = event.values.clone();
                    break;
            }

            // Nothing is computed until both sensors have reported at least once.
            if(accelerometerValues == null || magnetometerValues == null) {
                return;
            }

            // The compass is used only while the GPS gives no reliable bearing
            if (gpsMode == 2 && (
                    !gpsFixed || lastLocation == null || !lastLocation.hasSpeed()
                            || lastLocation.getSpeed() <= 0.5)) {

                // With gpsMode 2, the compass steers while there is no fix or location, or while
                // the location reports no speed or at most 0.5 m/s.
                float currentBearing = 0;

                synchronized (this) {

                    // Calculate the new map orientation
                    float rotation[] = new float[9];
                    // On a false result the map keeps its current orientation.
                    boolean rotationOK = SensorManager.getRotationMatrix(rotation, null,
                            accelerometerValues, magnetometerValues);

                    if(rotationOK) {
                        float orientation[] = new float[3];
                        float remapped[] = new float[9];
                        SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapped);
                        // Their orientation values are in radians, from -PI to +PI
                        SensorManager.getOrientation(remapped, orientation);

                        // Update the map orientation accordingly
                        final float pitchRad = 3.1415927f;
                        // The azimuth is converted from radians to degrees: 1.5708 gives 90. The
                        // map is turned to −90 when that differs from its current orientation by
                        // more than 3°.
                        currentBearing = (orientation[0] * 180) / pitchRad;

                        if (Math.abs(-currentBearing - mapView.getMapOrientation()) > 3) {

                            Log.i("MapFragmentClass", "Heading update: " + currentBearing);

                            if (hyperMode) {
                                for (org.osmdroid.views.MapView levelView : (ArrayList<org.osmdroid.views.MapView>) mapViews) {
                                    levelView.setMapOrientation(-currentBearing);
                                    hyperMapView.setMapOrientation(-currentBearing);
                                }
                            } else {

                                mapView.setMapOrientation(-currentBearing);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
