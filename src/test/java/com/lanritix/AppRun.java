/*
 * Builds the launcher activity and polls the main looper until the launcher starts the next screen
 * or drops its progress dialog. MapActivity is then built from that intent and its MapFragment is
 * found. Each polling round advances the looper's clock and then sleeps in real time, so
 * background threads can finish and post results before the next check. downloadedTileAt writes
 * the files and preferences that a launch started afterwards reads.
 */
package com.lanritix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.tiles.StyledTile;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.osmdroid.util.GeoPoint;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The way the tests get from the launcher to the map screen. What a test sets up before the start
 * (preferences, files, permissions, shadows) and after it (such as the licensed size) stays in the test.
 */
final class AppRun {

	private AppRun() {
	}

	/**
	 * Opens the launcher and lets the main looper run, at most the given number of rounds, until the
	 * launcher has started the next screen; returns that screen's intent, or null if it was not started.
	 */
	static Intent launch(int rounds) throws Exception {
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = null;
		// Stops at the first started intent. With 600 rounds, as startMap uses, that is up to 60 s
		// of looper time, the minute that startMap's comment mentions.
		for (int i = 0; i < rounds && next == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// A real pause, because the looper's clock does not move the app's background threads
			// forward.
			Thread.sleep(20);
			// Robolectric removes the intent from the launcher's queue, so a later call on the
			// same launcher does not return it again.
			next = shadowOf(launcher).getNextStartedActivity();
		}
		return next;
	}

	/**
	 * Opens the launcher and lets the main looper run, at most the given number of rounds, until its
	 * start-up progress dialog is gone; returns the intent of the screen it started.
	 */
	static Intent launchPastProgress(int rounds) throws Exception {
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		boolean busy = true;
		for (int i = 0; i < rounds && busy; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			// If no progress dialog is showing at the first check, the loop ends after a single
			// round.
			busy = progressShowing();
		}
		// Null if the launcher started no screen within the rounds.
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** Whether a progress dialog is on the screen. */
	static boolean progressShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && dialog.isShowing())
				return true;
		return false;
	}

	/**
	 * From the launcher to the map screen (the launcher has a minute to open it), then a second of the
	 * main looper; returns the map fragment.
	 */
	static MapFragment startMap() throws Exception {
		FragmentActivity map = mapActivity(launch(600));
		idle();
		return mapFragment(map);
	}

	/** The map screen, set up from the launcher's intent. */
	static ActivityController<MapActivity> mapScreen(Intent next) {
		return Robolectric.buildActivity(MapActivity.class, next).setup();
	}

	static FragmentActivity mapActivity(Intent next) {
		return mapScreen(next).get();
	}

	static MapFragment mapFragment(FragmentActivity map) {
		// Takes the first MapFragment the support fragment manager holds.
		for (Fragment f : map.getSupportFragmentManager().getFragments())
			if (f instanceof MapFragment)
				return (MapFragment) f;
		throw new AssertionError("no map fragment");
	}

	/** A second of the main looper, with pauses for the background threads. */
	static void idle() throws Exception {
		// Ten rounds of 100 ms looper time make one second, with 100 ms of real pauses in all.
		idle(10, 10);
	}

	/** Rounds of 100 ms of the main looper, each followed by a pause of the given milliseconds. */
	static void idle(int rounds, int pause) throws Exception {
		for (int i = 0; i < rounds; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(pause);
		}
	}

	/**
	 * A user who has downloaded the chart tile (with an empty tiles catalogue) around the point and
	 * left the map there at the zoom.
	 */
	static void downloadedTileAt(GeoPoint point, int zoom) throws Exception {
		// An empty tile file at the name StyledTile gives for that point, which is enough for the
		// tile to count as present.
		File tile = new File(AppConstants.vTilesDir, StyledTile.fromGeoPoint(point).getFileName());
		tile.getParentFile().mkdirs();
		tile.createNewFile();
		SQLiteDatabase catalogue = SQLiteDatabase.openOrCreateDatabase(new File(AppConstants.assetsDir, "TilesDB.GECE"), null);
		// Only the schema is created, so the catalogue is empty. With no IF NOT EXISTS, a second
		// call against the same file fails.
		catalogue.execSQL("CREATE TABLE tiles (OGC_FID INTEGER PRIMARY KEY, GEOMETRY BLOB, name TEXT, inapp TEXT, version INTEGER, additional TEXT)");
		catalogue.close();
		// Stored in microdegrees, the same form AccountJobsTest writes, so the map opens at that
		// point and zoom.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE).edit()
				.putInt("centerLat", point.getLatitudeE6()).putInt("centerLon", point.getLongitudeE6()).putInt("zoomLevel", zoom).commit();
	}
}
