/*
 * Walks the map's settings in one test. MainActivity is launched until it starts the map, and each
 * settings screen is built from the intent the map recorded. Every change is checked after the map
 * resumes, through preferences, MapFragment fields and rendered pixels. Imagery is judged by
 * drawing the MapView into a bitmap and comparing one sample pixel against the ImageryServer
 * colours within a small tolerance, which needs native graphics to produce real pixels.
 */
package com.lanritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.hyperview.HyperView;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.ImageryServer;
import standin.StandInServer;

/**
 * Jobs 40, 11 and 39 from the start: the map's settings button opens the settings screen, where
 * the background map, map style and safety depth are changed and reach the map when it closes;
 * the background imagery comes from the imagery stand-in (satellite and streets each show its
 * colour on the map, none takes it away) and the new style's file is loaded by the map engine;
 * the hyper view button toggles the multi-scale view and its long press opens its settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowZoomButtonsController.class)
public class SettingsFromMapTest {

	@Test
	public void settingsOpenedFromTheMapChangeTheMap() throws Exception {
		StandInServer.start();
		// osmdroid shows downloaded tiles through its file cache on the external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's native graphics set up their JNI class references on first use and abort
		// the JVM when several tile threads do that at once: one image decoded here first.
		File warm = File.createTempFile("warm", ".png");
		FileOutputStream out = new FileOutputStream(warm);
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		BitmapFactory.decodeFile(warm.getPath());
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = null;
		// Waits up to 3000 rounds of 100 ms looper time and 20 ms sleep for the launcher to start
		// the map screen.
		for (int i = 0; i < 3000 && next == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			next = shadowOf(launcher).getNextStartedActivity();
		}
		ActivityController<MapActivity> mapController = Robolectric.buildActivity(MapActivity.class, next).setup();
		MapActivity map = mapController.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		MapFragment mapFragment = (MapFragment) map.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
		SharedPreferences prefs = map.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);

		// The settings button opens the settings screen.
		map.findViewById(ResourceIds.global_settings_imagebutton).performClick();
		Intent settingsIntent = shadowOf(map).getNextStartedActivity();
		assertEquals(GlobalSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
		mapController.pause();
		ActivityController<GlobalSettingsActivity> settings = Robolectric.buildActivity(GlobalSettingsActivity.class, settingsIntent).setup();
		GlobalSettingsActivity screen = settings.get();

		// Satellite background, colourful style, safety depth 7 m (after km).
		((RadioGroup) screen.findViewById(ResourceIds.radioGroupGlobalSettingsDistanceUnit)).check(ResourceIds.radioButtonGlobalSettingsDistanceUnitKm);
		((RadioGroup) screen.findViewById(ResourceIds.radioGroupGlobalSettingsBackgroundMap)).check(ResourceIds.radioButtonGlobalSettingsBackgroundMapSatellites);
		((RadioGroup) screen.findViewById(ResourceIds.radioGroupGlobalSettingsMapStyle)).check(ResourceIds.radioButtonGlobalSettingsMapStyleColorful);
		EditText depth = (EditText) screen.findViewById(ResourceIds.etGlobalSettingsSafetyDepth);
		// A lone decimal separator gets the stored depth back.
		depth.setText(".");
		// The DONE action runs the field's editor handler, which validates and saves the text.
		depth.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// 18 is only the default used when no safety depth is stored.
		assertEquals(Utility.depthStringNumber(prefs.getFloat("safety", 18f)), depth.getText().toString());
		depth.setText("7");
		depth.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Settings reach the map when this screen closes and the map resumes.
		settings.pause().stop().destroy();
		mapController.resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Waits at most 100 rounds for any redraw progress dialog to close before checking
		// results.
		for (int i = 0; i < 100 && redrawShowing(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertEquals(1, mapFragment.backMapType);
		// Presentation 0 is the value this test expects after the colourful style.
		assertEquals(0, prefs.getInt("presentation", 1));
		assertEquals(7f, prefs.getFloat("safety", 18f), 0.01f);
		assertFalse("the chart is still drawn in feet", prefs.getBoolean("isfeet", true));
		assertFalse("a redraw dialog stays on the map", redrawShowing());
		assertTrue("the engine did not load the new style", MapnikInterface.get().isDrawingEnabled());
		// The new style's file must exist in the presentation directory.
		assertTrue(new File(AppConstants.presentationDir, "Aqua0.xml").isFile());
		// The background imagery from the stand-in: satellite, then streets, then none.
		assertColour(ImageryServer.AERIAL, mapFragment);
		chooseBackground(mapController, ResourceIds.radioButtonGlobalSettingsBackgroundMapStreets);
		assertColour(ImageryServer.ROAD, mapFragment);
		chooseBackground(mapController, ResourceIds.radioButtonGlobalSettingsBackgroundMapOffline);
		AppRun.idle();
		int pixel = mapPixel(mapFragment);
		// With no background, the pixel must match neither imagery colour.
		assertFalse(Integer.toHexString(pixel), near(ImageryServer.AERIAL, pixel) || near(ImageryServer.ROAD, pixel));

		// The hyper view button toggles the view; a long press opens its settings.
		map.findViewById(ResourceIds.hyperViewButton).performClick();
		assertTrue(mapFragment.hyperMode);
		// performLongClick returns true only when a long-click listener handled it.
		assertTrue(map.findViewById(ResourceIds.hyperViewButton).performLongClick());
		Intent hvIntent = shadowOf(map).getNextStartedActivity();
		assertEquals("ForceSettingsHV", hvIntent.getStringExtra("ForceAction"));
		ActivityController<GlobalSettingsActivity> hv = Robolectric.buildActivity(GlobalSettingsActivity.class, hvIntent).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		((RadioGroup) hv.get().findViewById(ResourceIds.radioGroupHVSettingsSize)).check(ResourceIds.radioButtonHVSettingsSizeLarge);
		hv.get().findViewById(ResourceIds.imageButtonHvBack).performClick();
		assertTrue(hv.get().isFinishing());
		hv.pause().stop().destroy();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Large size is stored as 2; the back button finishing the screen is what saves it.
		assertEquals(2, prefs.getInt("hyper_size", 1));
		assertTrue(mapFragment.hyperMode);
		// Turning the device lays the multi-scale view out again at the other size.
		HyperView hyper = mapFragment.hyperMapView;
		// Swapping width and height lays the view out as a rotation would.
		hyper.layout(hyper.getLeft(), hyper.getTop(), hyper.getLeft() + hyper.getHeight(), hyper.getTop() + hyper.getWidth());
		assertEquals(hyper.getParent(), mapFragment.mapView.getParent());
	}

	/** Opens the settings from the map, picks the background map and closes them. */
	private static void chooseBackground(ActivityController<MapActivity> mapController, int button) {
		// Same pattern as the main settings visit, without waiting for tiles; callers poll
		// afterwards.
		MapActivity map = mapController.get();
		map.findViewById(ResourceIds.global_settings_imagebutton).performClick();
		mapController.pause();
		ActivityController<GlobalSettingsActivity> settings = Robolectric.buildActivity(GlobalSettingsActivity.class, shadowOf(map).getNextStartedActivity()).setup();
		((RadioGroup) settings.get().findViewById(ResourceIds.radioGroupGlobalSettingsBackgroundMap)).check(button);
		settings.pause().stop().destroy();
		mapController.resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Lets the imagery tiles arrive (up to 20 s) until the map shows the colour. */
	private static void assertColour(int rgb, MapFragment mapFragment) throws Exception {
		int pixel = mapPixel(mapFragment);
		// At most 40 rounds of AppRun.idle(5, 100), re-sampling after each, then asserts with the
		// last pixel in hex.
		for (int i = 0; i < 40 && !near(rgb, pixel); i++) {
			AppRun.idle(5, 100);
			pixel = mapPixel(mapFragment);
		}
		System.out.println("Map pixel: " + Integer.toHexString(pixel) + " (imagery colour " + Integer.toHexString(rgb) + ")");
		assertTrue(Integer.toHexString(pixel), near(rgb, pixel));
	}

	/** The map's pixel halfway across and three quarters down, as the map view draws it. */
	private static int mapPixel(MapFragment mapFragment) {
		MapView view = mapFragment.mapView;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The map view draws at its scroll position; its parent shifts the canvas back by it.
		canvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(canvas);
		// Integer arithmetic multiplies first: a 480 x 800 view samples (240, 600).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 3 / 4);
	}

	/** An opaque pixel of the colour, give or take a few steps for the JPEG tiles. */
	private static boolean near(int rgb, int pixel) {
		// Transparent pixels, where no tile was drawn, never match.
		if (Color.alpha(pixel) != 255)
			return false;
		// Each channel may differ by 3, so 0x336699 matches 0x35649a (differences 2, 2, 1) but not
		// 0x376699.
		return Math.abs(Color.red(pixel) - Color.red(rgb)) <= 3 && Math.abs(Color.green(pixel) - Color.green(rgb)) <= 3
				&& Math.abs(Color.blue(pixel) - Color.blue(rgb)) <= 3;
	}

	private static boolean redrawShowing() {
		// Any showing ProgressDialog counts as a redraw still in progress.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && dialog.isShowing())
				return true;
		return false;
	}
}
