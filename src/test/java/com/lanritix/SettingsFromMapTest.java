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
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 40, 11 and 39 from the start: the map's settings button opens the settings screen, where
 * the background map, map style and safety depth are changed and reach the map when it closes;
 * the hyper view button toggles the multi-scale view and its long press opens its settings.
 * The Bing imagery itself needs a network: the test runs offline, so no tile is fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class SettingsFromMapTest {

	@Test
	public void settingsOpenedFromTheMapChangeTheMap() throws Exception {
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 3000 && next == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			next = shadowOf(launcher).getNextStartedActivity();
		}
		ActivityController<MapActivity> mapController = Robolectric.buildActivity(MapActivity.class, next).setup();
		MapActivity map = mapController.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		shadowOf((ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MapFragment mapFragment = (MapFragment) map.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
		SharedPreferences prefs = map.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);

		// Job 40: the settings button opens the settings screen.
		map.findViewById(ResourceIds.global_settings_imagebutton).performClick();
		Intent settingsIntent = shadowOf(map).getNextStartedActivity();
		assertEquals(GlobalSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
		mapController.pause();
		ActivityController<GlobalSettingsActivity> settings = Robolectric.buildActivity(GlobalSettingsActivity.class, settingsIntent).setup();
		GlobalSettingsActivity screen = settings.get();

		// Job 11: satellite background, colourful style, safety depth 7 m (after km).
		((RadioGroup) screen.findViewById(ResourceIds.radioGroupGlobalSettingsDistanceUnit)).check(ResourceIds.radioButtonGlobalSettingsDistanceUnitKm);
		((RadioGroup) screen.findViewById(ResourceIds.radioGroupGlobalSettingsBackgroundMap)).check(ResourceIds.radioButtonGlobalSettingsBackgroundMapSatellites);
		((RadioGroup) screen.findViewById(ResourceIds.radioGroupGlobalSettingsMapStyle)).check(ResourceIds.radioButtonGlobalSettingsMapStyleColorful);
		EditText depth = (EditText) screen.findViewById(ResourceIds.etGlobalSettingsSafetyDepth);
		depth.setText("7");
		depth.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settings.pause().stop().destroy();
		mapController.resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (int i = 0; i < 100 && redrawShowing(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertEquals(1, mapFragment.backMapType);
		assertEquals(0, prefs.getInt("presentation", 1));
		assertEquals(7f, prefs.getFloat("safety", 18f), 0.01f);
		assertFalse("the chart is still drawn in feet", prefs.getBoolean("isfeet", true));
		assertFalse("a redraw dialog stays on the map", redrawShowing());

		// Job 39: the hyper view button toggles the view; a long press opens its settings.
		map.findViewById(ResourceIds.hyperViewButton).performClick();
		assertTrue(mapFragment.hyperMode);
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
		assertEquals(2, prefs.getInt("hyper_size", 1));
		assertTrue(mapFragment.hyperMode);
	}

	private static boolean redrawShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && dialog.isShowing())
				return true;
		return false;
	}
}
