/*
 * Drives the whole import-and-share path under Robolectric. Files are written under the app's
 * external files directory and handed to the launcher through a view intent. The import dialog is
 * answered, and then the userdata table and the map overlays are inspected. Sharing is checked
 * through the chooser intent the map activity records and through the KML inside each produced
 * KMZ. The helpers lean on shared state: the database singleton, the static sharing directory,
 * MapnikInterface.size and the shown-dialog list. The steps must therefore run in order, and later
 * imports see the rows of earlier ones.
 */
package com.lanritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.view.MotionEvent;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.data.GCMarker;
import com.ixvimex.data.TrackDatabase;
import com.ixvimex.share.GpxManager;
import com.ixvimex.share.KmlManager;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.Utility;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 29-32: a GPX file opened from another app is imported (track, route, waypoint), then the
 * track, the route and the marker are shared as KMZ and GPX files through the file provider, and
 * the shared KMZ opens again as an import.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class ImportShareTest {

	/**
	 * Holds one waypoint, a three-point route and a four-point track whose first and last points
	 * are three minutes apart. Only the first track point carries a speed, so 4 m/s is the top
	 * speed the track KMZ must report.
	 */
	static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n"
		+ " <wpt lat=\"45.4300\" lon=\"12.3300\"><name>Harbour</name><desc>fuel dock</desc></wpt>\n"
		+ " <rte><name>Out</name><rtept lat=\"45.40\" lon=\"12.30\"/><rtept lat=\"45.41\" lon=\"12.35\"/>"
		+ "<rtept lat=\"45.42\" lon=\"12.40\"/></rte>\n"
		+ " <trk><name>Morning</name><trkseg>\n"
		+ "  <trkpt lat=\"45.4000\" lon=\"12.3000\"><time>2024-06-01T08:00:00Z</time><speed>4.0</speed></trkpt>\n"
		+ "  <trkpt lat=\"45.4010\" lon=\"12.3010\"><time>2024-06-01T08:01:00Z</time></trkpt>\n"
		+ "  <trkpt lat=\"45.4020\" lon=\"12.3020\"><time>2024-06-01T08:02:00Z</time></trkpt>\n"
		+ "  <trkpt lat=\"45.4030\" lon=\"12.3030\"><time>2024-06-01T08:03:00Z</time></trkpt>\n"
		+ " </trkseg></trk>\n</gpx>\n";

	@Test
	public void importsAGpxFileAndSharesTrackRouteAndMarker() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File gpx = new File(context.getExternalFilesDir(null), "Download/trip.gpx");
		gpx.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(gpx);
		writer.write(GPX);
		writer.close();

		// A file manager opens the file; the import dialog appears on the map.
		MapActivity map = open(context, Uri.fromFile(gpx), "application/gpx+xml");
		// The message lists a count for each kind. answer returns false when no showing dialog
		// contains the text, so a miscount fails here.
		assertTrue(answer("1 marker and 1 track and 1 route", AlertDialog.BUTTON_POSITIVE));
		assertFalse("the opened file is deleted after parsing", gpx.exists());
		// The enttype column is expected to hold 2 for a track, 3 for a route and 1 for a marker.
		assertEquals(2, typeOf("Morning"));
		assertEquals(3, typeOf("Out"));
		assertEquals(1, typeOf("Harbour"));
		MapFragment fragment = (MapFragment) map.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
		TrackOverlay trackOverlay = null;
		boolean markerShown = false;
		// Only the last TrackOverlay is kept, and any GCMarker overlay shows that the waypoint is
		// drawn.
		for (Object overlay : fragment.mapView.getOverlays()) {
			if (overlay instanceof TrackOverlay)
				trackOverlay = (TrackOverlay) overlay;
			if (overlay instanceof GCMarker)
				markerShown = true;
		}
		assertNotNull(trackOverlay);
		assertTrue(markerShown);

		// A licensed user taps the track and shares it from its balloon, without photos.
		MapnikInterface.size = 1024;
		GeoPoint onTrack = new GeoPoint(45.402, 12.302);
		fragment.mapView.getController().setCenter(onTrack);
		// Idling lets the centring settle, so toPixels maps the track point to where the tap
		// lands. The tap must hit the track for onSingleTapConfirmed to return true and open the
		// balloon.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Point pixel = fragment.mapView.getProjection().toPixels(onTrack, null);
		assertTrue(trackOverlay.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pixel.x, pixel.y, 0), fragment.mapView));
		fragment.mapView.findViewById(ResourceIds.imageButtonQuickInfoTrackShare).performClick();
		assertTrue(answer("photos", AlertDialog.BUTTON_NEGATIVE));
		List<Uri> shared = sharedFiles(shadowOf(map).getNextStartedActivity(), "Morning");
		File trackKmz = new File(AppConstants.sharingDir, "Morning.kmz");
		float[] length = new float[1];
		// The expected length is the direct distance from the first to the last track point, in
		// metres. It is divided by 1000 and formatted to two decimals, so the track's reported
		// length must round to the same hundredth of a kilometre.
		Location.distanceBetween(45.4, 12.3, 45.403, 12.303, length);
		assertTrue(kml(trackKmz).contains(String.format("%.2f", length[0] / 1000) + " km"));
		// Its average speed over the three minutes and its top speed of 4 m/s, in km/h
		assertTrue(kml(trackKmz).contains(String.format("%.2f", length[0] / 180 * 3.6) + " km/h"));
		// For example, 4 × 3.6 formats as 14.40.
		assertTrue(kml(trackKmz).contains(String.format("%.2f", 4 * 3.6) + " km/h"));
		// This copy in the download folder is opened again as a KMZ import further down.
		Files.copy(trackKmz.toPath(), new File(gpx.getParentFile(), "Morning.kmz").toPath());

		// The route is shared from its info screen's share button.
		RouteInfoFragment routeInfo = new RouteInfoFragment();
		routeInfo.routeManager = RouteManager.getActiveInstance();
		routeInfo.route = routeInfo.routeManager.loadRoute(idOf("Out"));
		new ShareRouteClickListener(routeInfo).onClick(null);
		sharedFiles(shadowOf(map).getNextStartedActivity(), "Out");
		// The second stop's leg fuel: its time at the route's speed times the fuel consumption
		long legTime = (long) (new GeoPoint(45.40, 12.30).distanceTo(new GeoPoint(45.41, 12.35)) / routeInfo.route.averageSpeed);
		assertTrue(kml(new File(AppConstants.sharingDir, "Out.kmz")).contains(Utility.fuelTotString(legTime / 3600f * routeInfo.route.averageFuel)));

		// The marker's KMZ and GPX files.
		com.ixvimex.data.GCWaypoint marker = MarkerManager.getInstance(map, null).getMarker(idOf("Harbour"));
		// Each export returns a file path, and only a non-empty file is checked.
		assertTrue(new File(new KmlManager(map).exportMarkerKmz(marker, false)).length() > 0);
		assertTrue(new File(new GpxManager(map).exportMarkerGpx(marker)).length() > 0);

		// The shared track KMZ, opened again, is imported under a new name.
		open(context, Uri.fromFile(new File(gpx.getParentFile(), "Morning.kmz")), "application/vnd.google-earth.kmz");
		assertTrue(answer("1 track", AlertDialog.BUTTON_POSITIVE));
		// The name Morning already exists, so the re-imported track is stored as Morning#1.
		assertEquals(2, typeOf("Morning#1"));

		// A file with a second track and a second route imports both of each.
		writer = new FileWriter(gpx);
		writer.write(GPX.replace("</gpx>", " <trk><name>Evening</name><trkseg><trkpt lat=\"45.41\" lon=\"12.35\"/>"
				+ "<trkpt lat=\"45.411\" lon=\"12.352\"/></trkseg></trk>\n <rte><name>Back</name><rtept lat=\"45.42\" lon=\"12.40\"/>"
				+ "<rtept lat=\"45.40\" lon=\"12.30\"/></rte>\n</gpx>"));
		writer.close();
		open(context, Uri.fromFile(gpx), "application/gpx+xml");
		assertTrue(answer("1 marker and 2 tracks and 2 routes", AlertDialog.BUTTON_POSITIVE));
		assertEquals(2, typeOf("Evening"));
		assertEquals(3, typeOf("Back"));

		// A track drawn in another app: a line inside a MultiGeometry, its points on indented lines.
		File drawn = new File(gpx.getParentFile(), "Drawn.kml");
		Files.write(drawn.toPath(), ("<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><name>Drawn</name>"
				+ "<MultiGeometry><LineString><coordinates>\n\t\t12.30,45.40,0\n\t\t12.31,45.41,0\n\t\t</coordinates></LineString>"
				+ "</MultiGeometry></Placemark></Document></kml>\n").getBytes("UTF-8"));
		open(context, Uri.fromFile(drawn), "application/vnd.google-earth.kml+xml");
		assertTrue(answer("1 track", AlertDialog.BUTTON_POSITIVE));
		assertEquals(2, typeOf("Drawn"));
	}

	/** Opens the file as another app does; the launcher hands it on to the map screen. */
	private static MapActivity open(Context context, Uri uri, String type) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type);
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(view, 0);
		// Exactly one activity must accept each MIME type used, or this fails before anything is
		// launched.
		assertEquals(1, found.size());
		view.setClassName(context, found.get(0).activityInfo.name);
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class, view).setup().get();
		Intent next = null;
		// Polls up to 300 rounds. Each round idles the main looper by 100 ms of shadow time and
		// sleeps 20 ms of real time, so work on other threads can post back. The loop stops at the
		// first started intent.
		for (int i = 0; i < 300 && next == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			next = shadowOf(launcher).getNextStartedActivity();
		}
		assertNotNull("the launcher did not open the map", next);
		// The map is built from the launcher's intent, so the file reaches it only through that
		// intent. The extra second of idling lets the import dialog show.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return map;
	}

	/**
	 * Clicks the given button on the first showing alert whose message contains the text. It then
	 * dismisses that alert so a later call cannot match it again, and returns false when none
	 * matches.
	 */
	private static boolean answer(String message, int button) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& shadowOf((AlertDialog) dialog).getMessage().toString().contains(message)) {
				((AlertDialog) dialog).getButton(button).performClick();
				// Idling before the dismiss lets work posted by the click, such as the import
				// itself, run.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				dialog.dismiss();
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires a chooser wrapping a multi-file send of exactly two content URIs under the package
	 * name plus the provider suffix. The KMZ must come first and the GPX second, and both files
	 * must be non-empty in the sharing directory.
	 */
	private static List<Uri> sharedFiles(Intent chooser, String name) {
		assertNotNull("no chooser", chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, uris.size());
		String authority = RuntimeEnvironment.getApplication().getPackageName() + ".com.ixvimex.mobileapp.provider";
		String[] files = {name + ".kmz", name + ".gpx"};
		for (int i = 0; i < 2; i++) {
			assertEquals("content", uris.get(i).getScheme());
			assertEquals(authority, uris.get(i).getAuthority());
			assertEquals(files[i], uris.get(i).getLastPathSegment());
			assertTrue(new File(AppConstants.sharingDir, files[i]).length() > 0);
		}
		return uris;
	}

	/** The KML document of a KMZ file */
	private static String kml(File kmz) throws Exception {
		ZipFile zip = new ZipFile(kmz);
		try {
			// The entry is read in full, and the finally closes the zip even if reading throws.
			return new String(zip.getInputStream(zip.getEntry("doc.kml")).readAllBytes(), "UTF-8");
		} finally {
			zip.close();
		}
	}

	/**
	 * Returns the _id of the first userdata row with that name, or -1 when there is none. With
	 * duplicate names, it takes whichever row the query yields first.
	 */
	private static long idOf(String name) {
		Cursor cursor = TrackDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT _id FROM userdata WHERE name=?", new String[]{name});
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Same lookup as idOf, but returns the enttype column, with -1 for a missing name.
	 */
	private static int typeOf(String name) {
		Cursor cursor = TrackDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT enttype FROM userdata WHERE name=?", new String[]{name});
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}
}
