package com.lanritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvimex.activecaptain.ACMarkerInfoActivity;
import com.ixvimex.activecaptain.AcMarker;
import com.ixvimex.activecaptain.ActiveCaptainDatabase;
import com.ixvimex.activecaptain.ActiveCaptainManager;
import com.ixvimex.activecaptain.SyncStatus;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.NetworkStatusReceiver;
import com.ixvimex.support.PasswordHasher;
import com.ixvimex.support.Utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Points of interest from the start, through the stand-in of the service (stubs/standin/PoiService:
 * 40,000 points and 70,000 reviews in the Tyrrhenian Sea, accounts ann.skipper@example.com and
 * bo.mate@example.com), on one download and import: sign-in, where the connection drops and
 * Wi-Fi resumes the download; the icons on the map and a point's card; a review written in the
 * card; update, and switching off, first keeping and then deleting the data (last, as it deletes
 * what the others need).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class PointsOfInterestTest {

	private static final String SERVICE = "http://www.activecaptain.com/AQUA/v2015_1.php";

	@Test
	public void signInDownloadCardReviewUpdateAndDelete() throws Exception {
		StandInServer.start();
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A user who has downloaded the chart tile (with the tiles catalogue) of the area around
		// 41 N 12.2 E, and left the map there at zoom 12.
		GeoPoint centre = new GeoPoint(41.0, 12.2);
		AppRun.downloadedTileAt(centre, 12);
		ActivityController<MapActivity> mapController = AppRun.mapScreen(AppRun.launch(3000));
		MapnikInterface.size = 1024;
		AppRun.idle();
		MapView mapView = AppRun.mapFragment(mapController.get()).mapView;
		ActiveCaptainManager manager = ActiveCaptainManager.getInstance();

		// Sign-in: in the settings the points-of-interest switch on, e-mail and password. While the
		// service cannot be reached, the sign-in fails with an error and starts no download.
		ActivityController<GlobalSettingsActivity> settings = openSettings(mapController);
		Switch acSwitch = (Switch) settings.get().findViewById(ResourceIds.ac_switch);
		acSwitch.setChecked(true);
		EditText password = (EditText) settings.get().findViewById(ResourceIds.ac_password);
		((EditText) settings.get().findViewById(ResourceIds.ac_username)).setText("ann.skipper@example.com");
		password.setText("Harbour42");
		unreachable("");
		assertEquals(app.getString(StringIds.general_error), signInError(password));
		assertEquals(SyncStatus.Nothing, manager.getStatus());
		assertFalse(manager.isSyncRunning());

		// With the service there, a wrong password is refused and its error shows; the sign-in
		// goes over https, so it gets there with plain http cut.
		reachable();
		cut("http", "");
		password.setText("Harbour24");
		assertEquals(app.getString(StringIds.ac_password_error), signInError(password));
		assertFalse(manager.hasAccountCode());

		// The right password (in any case) signs in, but the connection drops: the device has no
		// network and the download host cannot be reached. The download fails and waits.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		unreachable("www.activecaptain.com");
		password.setText("HARBOUR42");
		password.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ComponentName receiver = new ComponentName(app, NetworkStatusReceiver.class);
		// The account code is stored before the download starts, so the wait is also for the
		// receiver that the failed download enables.
		for (int i = 0; i < 200 && (manager.isSyncRunning() || !manager.hasAccountCode()
				|| app.getPackageManager().getComponentEnabledSetting(receiver) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED); i++)
			AppRun.idle(1, 20);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
		assertTrue(manager.hasAccountCode());
		assertEquals(SyncStatus.DetailsDownload, manager.getStatus());
		assertFalse(manager.isSyncRunning());

		// Wi-Fi comes and the receiver resumes the download; download, import and the
		// first sync finish, and the database holds the whole store.
		reachable();
		wifi(app, connectivity);
		waitForSync(manager);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
		assertEquals(40000, count("SELECT COUNT(*) FROM ZACMARKER"));
		assertEquals(70000, count("SELECT COUNT(*) FROM ZACREVIEW"));
		for (int type = 0; type < 4; type++)
			assertTrue(count("SELECT COUNT(*) FROM ZACMARKER WHERE ZTYPE = " + type) > 3000);
		// The settings show the time of the download, and its date when they open again
		AppRun.idle();
		long time = prefs.getLong("ac_time", 0) * 1000;
		assertEquals(DateUtils.formatDateTime(app, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH),
				text(settings.get(), ResourceIds.ac_info_username));
		String date = android.text.format.DateFormat.getDateFormat(app).format(new Date(time));
		settings.pause().stop().destroy();
		settings = Robolectric.buildActivity(GlobalSettingsActivity.class, new Intent(app, GlobalSettingsActivity.class)).setup();
		assertEquals(date, text(settings.get(), ResourceIds.ac_info_username));
		assertEquals(View.VISIBLE, settings.get().findViewById(ResourceIds.ac_update).getVisibility());
		settings.pause().stop().destroy();
		mapController.restart().resume();
		AppRun.idle();

		// The map: below the points' zoom the map shows none; at it, their icons.
		assertEquals(12, mapView.getZoomLevel());
		assertEquals(0, markers(mapView).size());
		mapController.get().findViewById(ResourceIds.zoom_in_imagebutton).performClick();
		AcMarker marina = null;
		for (int i = 0; i < 50 && marina == null; i++) {
			AppRun.idle(1, 20);
			for (AcMarker m : markers(mapView))
				if (m.poi.getCategory() == 0 && (marina == null || distance(m, centre) < distance(marina, centre)))
					marina = m;
		}
		assertNotNull("no marina icon near the centre", marina);
		assertTrue(markers(mapView).size() > 100);
		long id = marina.poi.getFeatureId();
		IGeoPoint shown = mapView.getMapCenter();
		double span = AppConstants.dataRegionSpan;
		assertEquals(count("SELECT COUNT(*) FROM ZACMARKER WHERE ZDISPLAYLAT > " + (shown.getLatitude() - span) + " AND ZDISPLAYLAT < " + (shown.getLatitude() + span)
				+ " AND ZDISPLAYLON > " + (shown.getLongitude() - span) + " AND ZDISPLAYLON < " + (shown.getLongitude() + span)), markers(mapView).size());

		// A tap on the icon opens its bubble; its button opens the card.
		Rect screen = mapView.getProjection().getIntrinsicScreenRect();
		Point pixel = mapView.getProjection().toPixels(marina.getPosition(), null);
		assertTrue(mapView.getOverlayManager().onSingleTapConfirmed(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pixel.x - screen.left, pixel.y - screen.top, 0), mapView));
		View bubble = InfoWindow.getOpenedInfoWindowsOn(mapView).get(0).getView();
		assertEquals(marina.poi.getName(), ((TextView) bubble.findViewById(ResourceIds.textViewQuickInfoACMarkerName)).getText().toString());
		bubble.findViewById(ResourceIds.imageButtonQuickInfoACMarkerInfo).performClick();
		Intent cardIntent = shadowOf(mapController.get()).getNextStartedActivity();
		assertEquals(ACMarkerInfoActivity.class.getName(), cardIntent.getComponent().getClassName());
		mapController.pause();
		ActivityController<ACMarkerInfoActivity> cardController = Robolectric.buildActivity(ACMarkerInfoActivity.class, cardIntent).setup();
		ACMarkerInfoActivity card = cardController.get();
		AppRun.idle();

		// Its tabs show the point's fields as the database holds them, and its reviews.
		String[] row = row("SELECT ZNAME, ZPHONE, ZADDRSTREET, CAST(ROUND(ZDISPLAYLAT * 1000000) AS INTEGER), ZSLIPSTRANSIENT, ZSHOWERS FROM ZACMARKER WHERE ZID_ = " + id);
		assertEquals(row[0], text(card, ResourceIds.titolo_marker));
		List<String> general = rows(card, ResourceIds.listview_general);
		assertTrue(general.toString(), general.contains("Name: " + row[0]) && general.contains("Phone: " + row[1]));
		assertTrue(general.toString(), general.toString().contains("Address: " + row[2] + "\n"));
		card.findViewById(ResourceIds.button_marina_navigation).performClick();
		assertEquals(View.VISIBLE, card.findViewById(ResourceIds.listview_navigation).getVisibility());
		List<String> navigation = rows(card, ResourceIds.listview_navigation);
		assertTrue(navigation + " " + row[3], navigation.toString().contains(String.format(Locale.US, "(%.6f)", Long.parseLong(row[3]) / 1e6)));
		card.findViewById(ResourceIds.button_marina_dockage).performClick();
		assertTrue(rows(card, ResourceIds.listview_dockage).toString().contains("Transient: " + row[4]));
		card.findViewById(ResourceIds.button_marina_services).performClick();
		assertTrue(rows(card, ResourceIds.listview_services).contains("Showers: " + row[5]));
		card.findViewById(ResourceIds.button_marina_reviews).performClick();
		assertEquals(View.VISIBLE, card.findViewById(ResourceIds.listview_review).getVisibility());
		long reviews = count("SELECT COUNT(*) FROM ZACREVIEW WHERE ZMARKERID = " + id);
		assertTrue(reviews >= 2);
		assertEquals(String.valueOf(reviews), text(card, ResourceIds.numero_reviews));
		assertEquals(reviews, rows(card, ResourceIds.listview_review).size());

		// In the card a review with stars; a text too short is refused.
		card.findViewById(ResourceIds.ibtn_ac_edit_review).performClick();
		EditText title = (EditText) card.findViewById(ResourceIds.et_ac_review_title);
		EditText review = (EditText) card.findViewById(ResourceIds.et_ac_review);
		Button save = (Button) card.findViewById(ResourceIds.btn_ac_save_review);
		title.setText("Quiet and well run");
		review.setText("Too short");
		Dialog before = ShadowDialog.getLatestDialog();
		review.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(app.getString(StringIds.ac_review_text_tooshort), shadowOf(dialogAfter(before)).getMessage().toString());
		ShadowDialog.getLatestDialog().dismiss();
		assertFalse(save.isEnabled());
		review.setText("Helpful staff, clean showers and a quiet night.");
		((RatingBar) card.findViewById(ResourceIds.rb_ac_review_rating)).setRating(4);
		assertTrue(save.isEnabled());
		save.performClick();
		for (int i = 0; i < 100 && rows(card, ResourceIds.listview_review).size() == reviews; i++)
			AppRun.idle(1, 20);
		// It is stored on the service (which answers its number) and shows in the reviews tab.
		List<String> reviewRows = rows(card, ResourceIds.listview_review);
		assertEquals(reviews + 1, reviewRows.size());
		assertTrue(reviewRows.toString(), reviewRows.toString().contains("Quiet and well run"));
		assertEquals(String.valueOf(reviews + 1), text(card, ResourceIds.numero_reviews));
		assertEquals(View.VISIBLE, card.findViewById(ResourceIds.listview_review).getVisibility());
		assertEquals(70001, count("SELECT ZID_ FROM ZACREVIEW WHERE ZMARKERID = " + id + " AND ZCAPTAINID = 90001"));
		cardController.pause().stop().destroy();
		mapController.resume();
		AppRun.idle();

		// Update: another captain reviews the marina on the service; Update brings that review,
		// the first one as the service holds it, and the marina's rating with both.
		String bo = login("bo.mate@example.com", "Mooring7");
		String answer = post(SERVICE, "c=newR&ID=" + id + "&s=2&t=Noisy%20bar&r=Music%20until%20two%20in%20the%20morning.&cu=0&ho=0&wi=0&wa=0&sc=0&sh=0&uc=" + bo);
		assertTrue(answer, answer.startsWith("result=OK&rID=70002&cTxt="));
		long ratings = count("SELECT ZRATINGCOUNT FROM ZACMARKER WHERE ZID_ = " + id);
		settings = openSettings(mapController);
		settings.get().findViewById(ResourceIds.ac_update).performClick();
		waitForSync(manager);
		assertEquals(70002, count("SELECT COUNT(*) FROM ZACREVIEW"));
		assertEquals("Noisy bar", row("SELECT ZTITLE FROM ZACREVIEW WHERE ZID_ = 70002 AND ZMARKERID = " + id)[0]);
		assertEquals(ratings + 2, count("SELECT ZRATINGCOUNT FROM ZACMARKER WHERE ZID_ = " + id));
		assertEquals("Ann Skipper", row("SELECT ZCAPTAINTEXT FROM ZACREVIEW WHERE ZID_ = 70001")[0]);
		assertEquals(4, count("SELECT ZSTARS FROM ZACREVIEW WHERE ZID_ = 70001"));

		// Switched off, the settings offer to keep or delete the data: "Turn off" keeps it and
		// takes the icons off the map; switched on, they come back without a new sign-in.
		acSwitch = (Switch) settings.get().findViewById(ResourceIds.ac_switch);
		before = ShadowDialog.getLatestDialog();
		acSwitch.setChecked(false);
		dialogAfter(before).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertFalse(prefs.getBoolean("ac_show", true));
		assertEquals(70002, count("SELECT COUNT(*) FROM ZACREVIEW"));
		settings.pause().stop().destroy();
		mapController.restart().resume();
		AppRun.idle();
		assertEquals(0, markers(mapView).size());
		mapView.getController().setCenter(new GeoPoint(41.01, 12.2));
		AppRun.idle();
		assertEquals(0, markers(mapView).size());
		settings = openSettings(mapController);
		acSwitch = (Switch) settings.get().findViewById(ResourceIds.ac_switch);
		acSwitch.setChecked(true);
		assertTrue(prefs.getBoolean("ac_show", false));
		assertTrue(manager.isCompleted());
		settings.pause().stop().destroy();
		mapController.restart().resume();
		AppRun.idle();
		assertTrue(markers(mapView).size() > 100);

		// "Delete all" empties the data and signs out; the map then shows no icons.
		settings = openSettings(mapController);
		acSwitch = (Switch) settings.get().findViewById(ResourceIds.ac_switch);
		before = ShadowDialog.getLatestDialog();
		acSwitch.setChecked(false);
		dialogAfter(before).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		assertEquals(0, count("SELECT COUNT(*) FROM ZACMARKER"));
		assertEquals(0, count("SELECT COUNT(*) FROM ZACREVIEW"));
		assertFalse(manager.hasAccountCode());
		assertEquals(SyncStatus.Nothing, manager.getStatus());
		settings.pause().stop().destroy();
		mapController.restart().resume();
		AppRun.idle();
		assertEquals(0, markers(mapView).size());
	}

	private static ActivityController<GlobalSettingsActivity> openSettings(ActivityController<MapActivity> mapController) throws Exception {
		MapActivity map = mapController.get();
		map.findViewById(ResourceIds.global_settings_imagebutton).performClick();
		// The settings screen is an activity of its own: the map stops behind it
		mapController.pause().stop();
		return Robolectric.buildActivity(GlobalSettingsActivity.class, shadowOf(map).getNextStartedActivity()).setup();
	}

	/** Signs in with the password field's done key; returns the error that shows. */
	private static String signInError(EditText password) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		password.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AlertDialog error = dialogAfter(before);
		error.dismiss();
		return shadowOf(error).getMessage().toString();
	}

	/** Connections to the service's hosts, but the one given, fail as if the network were gone. */
	private static void unreachable(String except) throws Exception {
		cut("http", except);
		cut("https", except);
	}

	/** Connections of the scheme, but to the host given, fail as if the network were gone. */
	private static void cut(String scheme, String except) throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty(scheme + ".proxyHost", "127.0.0.1");
		System.setProperty(scheme + ".proxyPort", String.valueOf(closed.getLocalPort()));
		System.setProperty("http.nonProxyHosts", except);
	}

	private static void reachable() {
		for (String scheme : new String[] { "http", "https" }) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
		System.clearProperty("http.nonProxyHosts");
	}

	/** Waits for a dialog other than the given one to show; returns it. */
	private static AlertDialog dialogAfter(Dialog before) throws Exception {
		for (int i = 0; i < 200; i++) {
			AppRun.idle(1, 20);
			if (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing())
				return (AlertDialog) ShadowDialog.getLatestDialog();
		}
		throw new AssertionError("no dialog");
	}

	/** A Wi-Fi network comes up and the system says so. */
	private static void wifi(Context app, ConnectivityManager connectivity) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Robolectric's network infos carry no type name, which a device's always have
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		for (NetworkInfo info : connectivity.getAllNetworkInfo())
			if (info.getTypeName() == null)
				ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Lets the app run until the download or update that has started ends; until then the app
	 * knows that it runs, and it ends completed.
	 */
	private static void waitForSync(ActiveCaptainManager manager) throws Exception {
		boolean running = true;
		for (int i = 0; i < 3000 && running; i++) {
			AppRun.idle(1, 20);
			running = manager.isSyncRunning();
			SyncStatus step = manager.getStatus();
			assertTrue("no sync runs at the step " + step, running || step == SyncStatus.Completed);
		}
		assertFalse(running);
	}

	private static List<AcMarker> markers(MapView mapView) {
		List<AcMarker> markers = new ArrayList<AcMarker>();
		for (Overlay o : mapView.getOverlays())
			if (o instanceof AcMarker)
				markers.add((AcMarker) o);
		return markers;
	}

	private static double distance(AcMarker marker, GeoPoint point) {
		return marker.getPosition().distanceTo(point);
	}

	/** The app's points-of-interest database: the first column of the first row, as a number. */
	private static long count(String sql) {
		return Long.parseLong(row(sql)[0]);
	}

	private static String[] row(String sql) {
		SQLiteDatabase db = ActiveCaptainDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		try {
			assertTrue(sql, c.moveToFirst());
			String[] row = new String[c.getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = c.getString(i);
			return row;
		} finally {
			c.close();
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The rows of a card list as "title: text", as they are drawn. */
	private static List<String> rows(ACMarkerInfoActivity card, int listId) {
		ListView list = (ListView) card.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(ResourceIds.titolo_sezione) != null)
				rows.add(text(row, ResourceIds.titolo_sezione) + ": " + text(row, ResourceIds.descrizione_sezione));
			else
				rows.add(text(row, ResourceIds.titolo_review) + " " + text(row, ResourceIds.utente_review) + " " + text(row, ResourceIds.descrizione_review));
		}
		return rows;
	}

	/** Signs in to the service as a user of its web site does; returns the account code. */
	private static String login(String email, String password) throws Exception {
		String answer = post(SERVICE, "c=login&u=" + URLEncoder.encode(email, "UTF-8") + "&p="
				+ PasswordHasher.hash(Utility.rot13(password.toLowerCase())) + "&s=4.5.1");
		for (String field : answer.split("&"))
			if (field.startsWith("uc="))
				return field.substring(3);
		throw new AssertionError(answer);
	}

	private static String post(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
