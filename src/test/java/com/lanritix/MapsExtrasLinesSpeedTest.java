/*
 * Both tests stage files in the app's tile folders before AppRun.startMap, then work the map and
 * settings screens by clicks. They check the results on disk, in shared preferences, in the log
 * and in the active route session. The first test starts the server so the redownload can fetch;
 * it then waits on the fragment's download executor and counts fetches from log lines. The second
 * builds a two-stop route in edit mode and changes settings. It expects both the drawn leg and the
 * next route's defaults to follow those settings once the settings screen is destroyed.
 */
package com.lanritix;

import static com.lanritix.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.GCMarker;
import com.ixvimex.data.RouteSegment;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.Utility;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Jobs 8, 12, 13, 20 and 24 from the start: the redownload dialog after a storage-format change
 * (its answer fetches the old tiles again from the stand-in tile repository), and from the
 * settings screen: delete all downloaded maps, the extras switch of an owned dotted product, the
 * line width of routes and the default boat speed and fuel of new routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class MapsExtrasLinesSpeedTest {

	@Test
	public void oldRasterTilesAskForRedownload() throws Exception {
		StandInServer.start();
		// A user whose chart overview tile is in the old folder only, the new one holding only the
		// world file
		file(AppConstants.rTilesDir, "World.GECRE");
		File old = file(AppConstants.rTilesDir, "5-17.0-11.0.GECRE");
		file(AppConstants.rTiles1Dir, "World.GECRE");
		MapFragment fragment = startMap();
		// The latest alert must be the redownload dialog, still showing.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no redownload dialog", dialog);
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs up to 200 rounds of idle(1, 50) until the executor exists and has terminated. It
		// stays null until the click's work creates it, so a null executor keeps the loop going.
		for (int i = 0; i < 200 && (fragment.downloadExecutor == null || !fragment.downloadExecutor.isTerminated()); i++)
			AppRun.idle(1, 50);
		// The tile is fetched again from the tile repository in both styles, each once
		assertTrue(old.length() > 100);
		assertTrue(new File(AppConstants.rTiles1Dir, "5-17.0-11.0.GECRE").isFile());
		// Exactly one start per style is allowed, so a repeated fetch of the same zip fails here.
		assertEquals(1, fetched("http://maps.example/Repository/Marine/Rtiles0/5-17.0-11.0.zip"));
		assertEquals(1, fetched("http://maps.example/Repository/Marine/Rtiles1/5-17.0-11.0.zip"));
	}

	@Test
	public void settingsDeleteMapsExtrasLinesAndSpeed() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A 100-byte vector tile makes the settings tile size non-zero.
		File tile = file(AppConstants.vTilesDir, "8-75.0-93.0.GEC");
		// An extra layer bought in the shop (a dotted product name)
		context.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE).edit()
				.putString("in_app_purchased", "Area.Extra").commit();
		MapFragment fragment = startMap();
		FragmentActivity map = fragment.getActivity();
		MapView mapView = fragment.mapView;
		// Zooming with a downloaded tile and no tiles catalogue yet (its download needs the server)
		for (int i = 0; i < 2; i++) {
			map.findViewById(ResourceIds.zoom_in_imagebutton).performClick();
			idle();
		}

		// A route being edited with two stops: its leg is drawn on the map
		MapEventsOverlay events = null;
		for (Overlay o : mapView.getOverlays())
			if (o instanceof MapEventsOverlay)
				events = (MapEventsOverlay) o;
		RouteManager routes = RouteManager.getActiveInstance();
		// A long press at the centre drops a marker, and its info button starts route editing with
		// that marker as the first stop. A tap 60 px down and to the right then adds the second
		// stop.
		GCMarker marker = longPress(fragment, events, 0);
		marker.showInfoWindow();
		InfoWindow.getOpenedInfoWindowsOn(mapView).get(0).getView().findViewById(ResourceIds.imageButtonQuickInfoMarkerInfo).performClick();
		events.onSingleTapConfirmed(event(mapView, 60), mapView);
		idle();
		// The first connector line is the leg, and its stroke width is kept for the comparison
		// after the settings change.
		RouteSegment leg = routes.session.connectorLines.get(0);
		float width = leg.getPaint().getStrokeWidth();

		map.findViewById(ResourceIds.global_settings_imagebutton).performClick();
		Intent settingsIntent = shadowOf(map).getNextStartedActivity();
		ActivityController<GlobalSettingsActivity> settings = Robolectric.buildActivity(GlobalSettingsActivity.class, settingsIntent).setup();
		Activity screen = settings.get();

		// Delete all downloaded maps
		TextView size = (TextView) screen.findViewById(ResourceIds.textViewGlobalSettingsTileSize);
		// The size must not read 0 before the reset, so that the deletion shows as a change.
		assertFalse("0".equals(size.getText().toString()));
		screen.findViewById(ResourceIds.buttonGlobalSettingsTileReset).performClick();
		// The reset asks for confirmation first, and the latest alert's positive button gives it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(tile.exists());
		assertEquals("0", size.getText().toString());

		// The extras switch
		Switch extras = (Switch) screen.findViewById(ResourceIds.ee_switch);
		assertTrue(extras.isEnabled());
		// The assertion expects extraIsOn to be true after a single toggle, so the switch must
		// start off.
		extras.setChecked(!extras.isChecked());
		assertTrue(context.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE).getBoolean("extraIsOn", false));

		// Jobs 20 and 24: double line width, boat speed 12 and fuel 30 in the units shown
		((SeekBar) screen.findViewById(ResourceIds.seekBarGlobalSettingsTrackWidth)).setProgress(20);
		EditText speed = (EditText) screen.findViewById(ResourceIds.editTextGlobalSettingsSpeed);
		speed.setText("12");
		// The done action is what commits each typed value.
		speed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		EditText fuel = (EditText) screen.findViewById(ResourceIds.editTextGlobalSettingsFuel);
		fuel.setText("30");
		fuel.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// An emptied field shows the stored fuel consumption again
		fuel.setText("");
		fuel.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("30.0", fuel.getText().toString());
		// The changes take effect once the settings screen is closed. Afterwards the leg must be a
		// new overlay object with twice the old width.
		settings.pause().stop().destroy();
		idle();
		RouteSegment redrawn = routes.session.connectorLines.get(0);
		assertTrue("the route leg was not redrawn", redrawn != leg && mapView.getOverlays().contains(redrawn));
		assertEquals(2 * width, redrawn.getPaint().getStrokeWidth(), 0.01f);

		// The route is saved; a new one takes the new boat speed and fuel consumption
		fragment.getView().findViewById(ResourceIds.route_edit_info).findViewById(ResourceIds.stop_route_edit).performClick();
		idle();
		MapMenu menu = (MapMenu) map.getFragmentManager().findFragmentByTag("popup");
		menu.getView().findViewById(ResourceIds.save_routchanges_button).performClick();
		idle();
		assertFalse(routes.isEditing());
		// An offset of -80 places the new marker away from the first. longPress returns the last
		// GCMarker overlay, which is taken as the new one.
		marker = longPress(fragment, events, -80);
		marker.showInfoWindow();
		InfoWindow.getOpenedInfoWindowsOn(mapView).get(0).getView().findViewById(ResourceIds.imageButtonQuickInfoMarkerInfo).performClick();
		assertTrue(routes.isEditing());
		// Utility.speedMS and fuelRateLH convert from the units shown on screen, so the stored
		// defaults are compared in converted units.
		assertEquals(Utility.speedMS(12f), routes.session.route.averageSpeed, 0.01f);
		assertEquals(Utility.fuelRateLH(30f), routes.session.route.averageFuel, 0.01f);
	}

	/**
	 * Creates the parent folders and writes 100 zero bytes, replacing any existing file.
	 */
	private static File file(String dir, String name) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[100]);
		out.close();
		return f;
	}

	/** How many times the app started to download the address. */
	private static int fetched(String url) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.equals("Start: " + url))
				count++;
		return count;
	}

	/**
	 * Long-presses at the centre plus the offset, idles once and returns the last GCMarker
	 * overlay, or null if there is none.
	 */
	private static GCMarker longPress(MapFragment fragment, MapEventsOverlay events, int offset) throws Exception {
		events.onLongPress(event(fragment.mapView, offset), fragment.mapView);
		idle();
		GCMarker marker = null;
		for (Overlay o : fragment.mapView.getOverlays())
			if (o instanceof GCMarker)
				marker = (GCMarker) o;
		return marker;
	}

	private static MapFragment startMap() throws Exception {
		MapFragment fragment = AppRun.startMap();
		MapnikInterface.size = 1024;
		return fragment;
	}

	/**
	 * An ACTION_UP at the centre shifted by offset on both axes, so 60 moves down and right and
	 * -80 moves up and left.
	 */
	private static MotionEvent event(MapView mapView, int offset) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 2f + offset, mapView.getHeight() / 2f + offset, 0);
	}
}
