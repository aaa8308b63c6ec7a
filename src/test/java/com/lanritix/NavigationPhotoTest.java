/*
 * Runs one flow on the map screen: a three-stop route is built from a long-press marker and taps,
 * saved, and navigated with simulated GPS fixes, then restarted from the route info screen, and a
 * camera result becomes a photo marker. startMap sets the map, fragment and locations fields that
 * every helper uses, so it must run first. fix feeds a location through the shadow
 * LocationManager, tap sends a long press or a single tap, and both idle the main looper so the
 * app reacts before the next assertion. A temporary directory serves as external storage, so the
 * test can find and write the photo file the app names.
 */
package com.lanritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvimex.data.GCMarker;
import com.ixvimex.data.GCWaypoint;
import com.ixvimex.support.MapnikInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 22, 26 and 47: navigating a saved route with GPS fixes and the stop buttons, then a photo
 * from the camera button (through the file provider) that drops a photo marker at the last fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class NavigationPhotoTest {

	private FragmentActivity map;
	private MapFragment fragment;
	private LocationManager locations;

	/** From the launcher to the map screen, with the location permission granted and a licence. */
	private void startMap() throws Exception {
		// The permission is granted before launch so the app can request location updates once the
		// map opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		map = AppRun.mapActivity(AppRun.launchPastProgress(1000));
		// Runs one second of main-looper time so the map finishes starting before the fragment is
		// read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		MapnikInterface.size = 1024;
		fragment = AppRun.mapFragment(map);
		// The shadow of this service is what fix uses to deliver locations.
		locations = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
	}

	private void fix(GeoPoint point) {
		// Advances the main looper 20 seconds before each fix, so timed work left by the previous
		// step runs first.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(point.getLatitude());
		location.setLongitude(point.getLongitude());
		// Accuracy is in metres and speed in metres per second, as Location defines them.
		location.setAccuracy(10);
		location.setSpeed(3);
		location.setTime(System.currentTimeMillis());
		// Elapsed realtime is taken from the same clock the looper advances, so the fix reads as
		// current.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations).simulateLocation(location);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private void tap(MapEventsOverlay events, int offset) {
		MapView mapView = fragment.mapView;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 2f + offset, mapView.getHeight() / 2f + offset, 0);
		// Offset 0 is a long press at the centre, which drops a marker; any other offset is a
		// single tap.
		if (offset == 0)
			events.onLongPress(event, mapView);
		else
			events.onSingleTapConfirmed(event, mapView);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static String text(View panel, int id) {
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	@Test
	public void navigateARouteThenTakeAPhotoMarker() throws Exception {
		// The device: shared storage with its Pictures folder, and a camera app (outside; only its
		// result is simulated below)
		Path sdcard = Files.createTempDirectory("sdcard");
		// Both calls point at the temporary directory, so the public Pictures folder resolves to
		// its Pictures subfolder, where the photo is looked for below.
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
		ActivityInfo camera = new ActivityInfo();
		camera.packageName = "org.example.camera";
		camera.name = "org.example.camera.Capture";
		ResolveInfo cameraApp = new ResolveInfo();
		cameraApp.activityInfo = camera;
		PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
		// A registered camera activity and the camera feature let the capture intent resolve.
		shadowOf(packages).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
		shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		startMap();

		// A three-stop route from a long-press marker, saved, goes straight to navigation
		MapEventsOverlay events = null;
		for (Overlay o : fragment.mapView.getOverlays())
			if (o instanceof MapEventsOverlay)
				events = (MapEventsOverlay) o;
		// The long press drops the marker, and the taps at offsets 60 and 120 after the route edit
		// starts add the second and third stops.
		tap(events, 0);
		GCMarker marker = null;
		for (Overlay o : fragment.mapView.getOverlays())
			if (o instanceof GCMarker)
				marker = (GCMarker) o;
		marker.showInfoWindow();
		InfoWindow.getOpenedInfoWindowsOn(fragment.mapView).get(0).getView().findViewById(ResourceIds.imageButtonQuickInfoMarkerInfo).performClick();
		tap(events, 60);
		tap(events, 120);
		fragment.getView().findViewById(ResourceIds.stop_route_edit).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		((MapMenu) map.getFragmentManager().findFragmentByTag("popup")).getView().findViewById(ResourceIds.save_routchanges_button).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		RouteManager routes = RouteManager.getActiveInstance();
		View nav = fragment.getView().findViewById(ResourceIds.route_nav_info);
		assertEquals(View.VISIBLE, nav.getVisibility());
		// Navigation starts with stop 1 as its target.
		assertEquals("1", text(nav, ResourceIds.target_routestop));
		GeoPoint first = routes.session.stopMarkers.get(0).updatePosition();
		GeoPoint second = routes.session.stopMarkers.get(1).updatePosition();
		GeoPoint last = routes.session.stopMarkers.get(2).updatePosition();

		// South of the first stop: it lies due north; then arriving there moves on to stop 2
		fix(new GeoPoint(first.getLatitude() - 0.05, first.getLongitude()));
		assertEquals("0°", text(nav, ResourceIds.textBearingToTarget));
		assertEquals("3.0 NM", text(nav, ResourceIds.textTotalDistanceToTarget));
		assertTrue(text(nav, ResourceIds.textTotalTimeToTarget).length() > 0);
		assertTrue(text(nav, ResourceIds.textTotalTimeToEnd).length() > 0);
		// A fix on the target stop counts as arriving and moves the target to stop 2.
		fix(first);
		assertEquals("2", text(nav, ResourceIds.target_routestop));
		String toEnd = text(nav, ResourceIds.textTotalDistanceToEnd);
		// Next moves the target to the last stop, where the next button's label is empty because
		// no stop follows.
		nav.findViewById(ResourceIds.next_routestop).performClick();
		assertEquals("3", text(nav, ResourceIds.target_routestop));
		assertEquals("", text(nav, ResourceIds.next_routestop));
		nav.findViewById(ResourceIds.prev_routestop).performClick();
		assertEquals("2", text(nav, ResourceIds.target_routestop));
		// Stepping forward and back must leave the distance to the end as it was.
		assertEquals(toEnd, text(nav, ResourceIds.textTotalDistanceToEnd));
		fix(second);
		assertEquals("3", text(nav, ResourceIds.target_routestop));
		// With the last stop as target, the distance to it equals the distance to the end.
		assertEquals(text(nav, ResourceIds.textTotalDistanceToTarget), text(nav, ResourceIds.textTotalDistanceToEnd));
		fix(last);
		assertEquals("arriving at the last stop ends navigation", View.GONE, nav.getVisibility());

		// The saved route's info screen starts it again
		Intent routeIntent = new Intent(map, RouteInfoActivity.class).putExtra("com.ixvimex.RouteInfo.route_id", routes.session.route.id);
		Activity routeInfo = Robolectric.buildActivity(RouteInfoActivity.class, routeIntent).setup().get();
		routeInfo.findViewById(ResourceIds.imageButtonRouteInfoPlay).performClick();
		// Play finishes the info activity and brings the navigation panel back on the map.
		assertTrue(routeInfo.isFinishing());
		assertEquals(View.VISIBLE, nav.getVisibility());
		assertTrue(text(nav, ResourceIds.textTotalDistanceToTarget).endsWith(" NM"));

		// The camera button asks for the permissions, then hands the camera app a
		// file provider URI in the public Pictures folder. The idle controls have faded; a tap
		// brings them back.
		tap(events, 30);
		View cameraButton = fragment.getView().findViewById(ResourceIds.camera_button);
		assertEquals(View.VISIBLE, cameraButton.getVisibility());
		cameraButton.performClick();
		// With permissions missing, the first click starts a permission request for two
		// permissions; they are granted next and the second click starts the capture.
		Intent asked = shadowOf(map).getNextStartedActivity();
		assertTrue(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").length == 2);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		cameraButton.performClick();
		Intent capture = shadowOf(map).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output URI goes through the app's file provider, whose authority is the package name
		// plus a fixed suffix, and its first path segment is pictures.
		assertEquals(map.getPackageName() + ".com.ixvimex.mobileapp.provider", output.getAuthority());
		assertEquals("pictures", output.getPathSegments().get(0));

		// The camera app writes a JPEG to that file and returns OK
		File photo = new File(sdcard.toFile(), "Pictures/" + output.getLastPathSegment());
		assertTrue(photo.exists());
		FileOutputStream out = new FileOutputStream(photo);
		// A 16 by 12 JPEG written to that file is what a camera app would leave.
		Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Delivers RESULT_OK for the capture intent, as if the camera app had returned.
		shadowOf(map).receiveResult(capture, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// The photo marker is the GCMarker whose point has a photo file name.
		GCWaypoint photoPoint = null;
		for (Overlay o : fragment.mapView.getOverlays())
			if (o instanceof GCMarker && ((GCMarker) o).point.photoFileName != null)
				photoPoint = ((GCMarker) o).point;
		assertEquals(photo.getName(), photoPoint.photoFileName);
		// The photo is copied into the app's MyAssets/Images folder, and the copy must not be
		// empty.
		assertTrue(new File(map.getExternalFilesDir(null), "MyAssets/Images/" + photo.getName()).length() > 0);
		GCWaypoint stored = MarkerManager.getInstance(map, null).getMarker(photoPoint.databaseId);
		assertEquals(photo.getName(), stored.photoFileName);
		// The photo marker lies at the last GPS fix, to within 1e-5 degrees.
		assertEquals(last.getLatitude(), stored.latitude, 1e-5);
		assertEquals(last.getLongitude(), stored.longitude, 1e-5);
	}
}
