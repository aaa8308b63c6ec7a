/*
 * One Robolectric test runs GPS follow, track recording, the data list and track info within a
 * single app start, because the app keeps singletons. startMap fills the screen, map, fragment and
 * location fields that every later step uses. fix, click and recordPopup each advance the main
 * looper after acting, so the app has handled a step before the next assertion. Fix times are a
 * wall-clock base plus the simulated uptime, so they advance with the looper's clock.
 */
package com.lanritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.data.TrackDatabase;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.Utility;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 4 and 15 to 19: GPS follow and status box, track recording, the saved data list, track info. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class GpsTrackJobsTest {

	private ActivityController<MapActivity> screen;
	private Activity map;
	private MapFragment fragment;
	private LocationManager locations;
	/**
	 * Taken once when the test instance is built. Adding elapsedRealtime gives fix timestamps that
	 * move forward as the looper advances.
	 */
	private final long clockBase = System.currentTimeMillis();

	/** From the launcher to the map screen, with the location permission not yet granted, and a licence. */
	private void startMap() throws Exception {
		// Allows up to 1000 rounds for the launcher's progress dialog to go away.
		screen = AppRun.mapScreen(AppRun.launchPastProgress(1000));
		map = screen.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Set after the map screen is up, following AppRun's note that post-start setup stays in
		// the test.
		MapnikInterface.size = 1024;
		fragment = AppRun.mapFragment((FragmentActivity) map);
		locations = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
	}

	private void fix(double lat, double lon, float bearing) {
		fix(lat, lon, bearing, 5);
	}

	private void fix(double lat, double lon, float bearing, double altitude) {
		// Advancing 20 s before each fix spaces consecutive fixes 20 s apart. For example, the
		// fixes at 45.43 and 45.431 are about 111 m apart in 20 s.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// An accuracy of 10 m and a speed of 3 m/s are the same on every fix; only the position,
		// bearing, altitude and time change.
		location.setAccuracy(10);
		location.setSpeed(3);
		location.setBearing(bearing);
		location.setAltitude(altitude);
		location.setTime(clockBase + SystemClock.elapsedRealtime());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(location);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Taps the record button while recording and picks one entry of its popup. */
	private void recordPopup(int entry) {
		click(map, ResourceIds.imageButtonTrackRecording);
		// The popup is found by its tag in the framework fragment manager, not the support one.
		DialogFragment popup = (DialogFragment) map.getFragmentManager().findFragmentByTag("popup");
		popup.getDialog().findViewById(entry).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private long count(String sql) {
		// longForQuery returns the first column of the first row, which here is the count.
		return DatabaseUtils.longForQuery(TrackDatabase.getInstance(map).getReadableDatabase(), sql, null);
	}

	/** The app keeps singletons (track manager, database helper), so the jobs run in one start. */
	@Test
	public void gpsFollowRecordListInfoEditCentreDelete() throws Exception {
		startMap();
		// The arrow asks for the location permission, which is denied; granted later in the
		// system settings, the arrow on the map screen, still open, follows the GPS
		click(map, ResourceIds.Center_imageButton);
		assertEquals(0, fragment.gpsMode);
		assertNotNull(shadowOf(map).getNextStartedActivity());
		// The permission is granted between pause and resume, so the screen sees it when it comes
		// back without being recreated.
		screen.pause();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		screen.resume();
		click(map, ResourceIds.Center_imageButton);
		assertEquals(1, fragment.gpsMode);
		fix(45.43, 12.33, 90);
		// Reports a first fix 1000 ms after start, which should make the status box show fix OK.
		shadowOf(locations).simulateGnssStatusFirstFix(1000);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TextView status = (TextView) map.findViewById(ResourceIds.textGPSInfo);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals(map.getString(StringIds.gps_info_fix_ok), status.getText().toString());

		click(map, ResourceIds.Center_imageButton);
		assertEquals(2, fragment.gpsMode);
		fix(45.44, 12.33, 120);
		// In mode 2 the map turns against the bearing: a bearing of 120 gives an orientation of
		// -120.
		assertEquals(-120f, fragment.mapView.getMapOrientation(), 0.01f);
		// The follow mode is also persisted in the preferences as gpsStatus.
		assertEquals(2, map.getSharedPreferences("com.ixvimex.mobileApp.prefs", 0).getInt("gpsStatus", 0));

		// Track recording: start, pause, resume and save
		click(map, ResourceIds.imageButtonTrackRecording);
		assertEquals(1, fragment.recordingController.recordingStatus);
		long track = fragment.recordingController.currentTrackId;
		String name = fragment.recordingController.currentTrack.name;
		// Altitude 2, lower than the default 5 of every other fix, so the track's minimum altitude
		// can be checked later.
		fix(45.43, 12.33, 0, 2);
		fix(45.431, 12.33, 0);
		recordPopup(ResourceIds.bottone_pause_rec);
		assertEquals(2, fragment.recordingController.recordingStatus);
		fix(45.432, 12.33, 0);
		click(map, ResourceIds.imageButtonTrackRecording);
		assertEquals(1, fragment.recordingController.recordingStatus);
		fix(45.433, 12.33, 0);
		recordPopup(ResourceIds.salva_traccia_rec);
		assertEquals(0, fragment.recordingController.recordingStatus);
		// Four fixes arrive during this recording, but the one at 45.432 comes while it is paused.
		// The three others at 45.43, 45.431 and 45.433 are stored.
		assertEquals(3, count("select count(*) from track_point where track_id = " + track));

		click(map, ResourceIds.imageButtonTrackRecording);
		// The saved track plus the new recording make two userdata rows.
		assertEquals(2, count("select count(*) from userdata"));
		recordPopup(ResourceIds.elimina_traccia_rec);
		assertEquals(0, fragment.recordingController.recordingStatus);
		// Deleting the running recording leaves only the saved track.
		assertEquals(1, count("select count(*) from userdata"));

		// Jobs 16 to 19
		click(map, ResourceIds.Search_imageButton);
		Activity list = Robolectric.buildActivity(UserDataListActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The ListView is measured and laid out at 480 by 800 so it creates its row views; without
		// that getChildAt(0) has no row to return.
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		View row = rows.getChildAt(0);
		assertEquals(name, ((TextView) row.findViewById(ResourceIds.textViewUserDataName)).getText().toString());
		row.findViewById(ResourceIds.imageButtonUserDataInfo).performClick();
		// The info screen is started for a result, so it comes from the for-result queue.
		Intent infoIntent = shadowOf(list).getNextStartedActivityForResult().intent;

		TrackInfoActivity info = Robolectric.buildActivity(TrackInfoActivity.class, infoIntent).setup().get();
		assertEquals(name, ((TextView) info.findViewById(ResourceIds.textViewTrackInfoName)).getText().toString());
		// The first fix is the lowest
		assertEquals(Utility.altString(2), ((TextView) info.findViewById(ResourceIds.textViewTrackInfoMinAltitude)).getText().toString());
		click(info, ResourceIds.layoutAltitudeInfo);
		assertNotNull(info.findViewById(ResourceIds.textViewAltDifference));
		// Popping back returns to the info page before the next detail page opens.
		info.getSupportFragmentManager().popBackStackImmediate();
		// Called directly with a null view. Its fragment transaction stays pending until
		// executePendingTransactions runs, so the view lookup after it finds the new page.
		info.dettagliTracciaVelocita(null);
		info.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(info.findViewById(ResourceIds.textViewAvgSpeed));
		info.getSupportFragmentManager().popBackStackImmediate();
		click(info, ResourceIds.layoutDurationInfoButton);
		assertNotNull(info.findViewById(ResourceIds.textViewDurationTimeMoving));
		info.getSupportFragmentManager().popBackStackImmediate();

		info.dettagliTracciaSettaggi(null);
		info.getSupportFragmentManager().executePendingTransactions();
		((EditText) info.findViewById(ResourceIds.editTextTrackSettingsName)).setText("Harbour run");
		// Leaving the settings page is what saves the new name. The idle lets the database and the
		// info title catch up before the checks.
		info.getSupportFragmentManager().popBackStackImmediate();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, count("select count(*) from userdata where name = 'Harbour run'"));
		assertEquals("Harbour run", ((TextView) info.findViewById(ResourceIds.textViewTrackInfoName)).getText().toString());

		click(info, ResourceIds.imageButtonTrackInfoShowOnMap);
		assertTrue(info.isFinishing());
		// The flag set by the show-on-map click handler.
		assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("com.ixvimex.TrackInfo.trackIsCentered", false));

		// A new info screen is built from the same intent, because the previous one has finished.
		info = Robolectric.buildActivity(TrackInfoActivity.class, infoIntent).setup().get();
		click(info, ResourceIds.imageButtonTrackInfoDelete);
		assertTrue(info.isFinishing());
		// Deleting the only remaining track leaves no userdata rows.
		assertEquals(0, count("select count(*) from userdata"));
		}
}
