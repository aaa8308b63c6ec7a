package com.lanritix;

import static com.lanritix.AppRun.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvimex.share.SendToGECAccountActivity;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.tiles.DownloadableTile;
import com.ixvimex.tiles.TileState;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.Authenticator.RequestorType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Jobs 41-43 from the start, through the stand-in account services, whose account "sailor" holds
 * Lazio, Campania and an area the tile catalogue does not know, a GPX file, and one device seen
 * besides this phone. The test plays the WebView's part: it reports the pages the WebView would
 * load to the app's WebViewClient. Sign in from the settings stores the account, syncs its areas
 * (two new ones) and unlocks their tiles; the GPX link on the account page is imported; the
 * imported track, shared from its info screen to the account, arrives there; the account on a
 * third device brings the too-many-devices dialog and its mail; log out clears the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class AccountJobsTest {

	@Test
	public void signInSyncImportUploadAndLogOut() throws Exception {
		StandInServer.start();
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
		prefs.edit().putInt("centerLat", 41500000).putInt("centerLon", 11250000).putInt("zoomLevel", 7).commit();
		MapFragment fragment = AppRun.startMap();
		Activity map = fragment.getActivity();
		for (int i = 0; i < 100 && prefs.getLong("tiledbDate", 0) == 0; i++)
			idle(1, 50);
		MapnikInterface.size = 1024;
		// A server that asks for a password gets none; a proxy gets the app's
		URL server = new URL("https://www.app-server.example/GetMyApps.php");
		assertNull(Authenticator.requestPasswordAuthentication(server.getHost(), null, 443, "https", "Account", "basic", server, RequestorType.SERVER));
		assertNotNull(Authenticator.requestPasswordAuthentication("proxy.example", null, 8080, "http", "Proxy", "basic", server, RequestorType.PROXY));

		// Settings, Sign in; the sign-in form, posted as the WebView would, redirects to
		// the thank-you page
		Activity settings = settings(map);
		settings.findViewById(ResourceIds.buttonLoginOrImport).performClick();
		idle();
		WebView web = (WebView) settings.findViewById(ResourceIds.webViewAccount);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String signIn = shadowOf(web).getLastLoadedUrl();
		assertEquals("https://www.account.example/login/source/loginApp.php", signIn);
		client.onPageStarted(web, signIn, null);
		HttpURLConnection form = (HttpURLConnection) new URL(signIn).openConnection();
		form.setInstanceFollowRedirects(false);
		form.setDoOutput(true);
		form.getOutputStream().write("username=sailor&password=fairwind".getBytes("UTF-8"));
		assertEquals(302, form.getResponseCode());
		client.onPageStarted(web, form.getHeaderField("Location"), null);
		assertEquals("1001", prefs.getString("gecaccount_id", ""));
		assertEquals("sailor", prefs.getString("gecaccount_user", ""));
		assertEquals("sailor", ((TextView) settings.findViewById(ResourceIds.TextViewLoginTitle)).getText().toString());
		assertTrue(settings.findViewById(ResourceIds.TextViewLoginLogout).isClickable());

		// The account's areas that the catalogue knows are new areas of the account
		AlertDialog areas = shown(app.getString(StringIds.account_newarea), null);
		assertEquals("Lazio, Campania", shadowOf(areas).getMessage().toString());
		assertEquals("Lazio,Campania", prefs.getString("in_app_fromaccount", ""));
		areas.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// The GPX link of the account page is downloaded and imported on the map
		String accountPage = shadowOf(web).getLastLoadedUrl();
		assertEquals("https://www.vendor.example/MyTerraApp.html?GEC=1001&layer=2", accountPage);
		String gpx = link(accountPage, "Circeo.gpx");
		assertNotNull(gpx);
		client.onPageStarted(web, gpx, null);
		assertTrue(settings.isFinishing());
		shown(null, "1 track").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// The imported track, tapped on the map, opens its info screen; its share goes to
		// the account, which holds the shared files; the upload screen closes
		GeoPoint onTrack = new GeoPoint(41.233, 13.056);
		fragment.mapView.getController().setCenter(onTrack);
		idle();
		Point pixel = fragment.mapView.getProjection().toPixels(onTrack, null);
		TrackOverlay track = null;
		for (Object overlay : fragment.mapView.getOverlays())
			if (overlay instanceof TrackOverlay)
				track = (TrackOverlay) overlay;
		assertTrue(track.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pixel.x, pixel.y, 0), fragment.mapView));
		fragment.mapView.findViewById(ResourceIds.imageButtonQuickInfoTrackInfo).performClick();
		Activity info = Robolectric.buildActivity(TrackInfoActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		idle();
		// A track without photos is shared without asking
		info.findViewById(ResourceIds.imageButtonTrackInfoShare).performClick();
		Intent toAccount = (Intent) shadowOf(info).getNextStartedActivity().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals(SendToGECAccountActivity.class.getName(), toAccount.getComponent().getClassName());
		Activity upload = Robolectric.buildActivity(SendToGECAccountActivity.class, toAccount).setup().get();
		ArrayList<Uri> shared = toAccount.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals("Circeo.kmz", shared.get(0).getLastPathSegment());
		boolean arrived = false;
		for (int i = 0; i < 100 && !(arrived && upload.isFinishing()); i++) {
			idle(1, 50);
			arrived = true;
			for (Uri uri : shared) {
				InputStream in = app.getContentResolver().openInputStream(uri);
				String file = link(accountPage, uri.getLastPathSegment());
				arrived &= file != null && Arrays.equals(in.readAllBytes(), get(file));
				in.close();
			}
		}
		assertTrue("the shared files are not on the account", arrived);
		assertTrue(upload.isFinishing());
		idle();

		// An upload that the server refuses (a user name it does not know) shows the upload error
		prefs.edit().putString("gecaccount_user", "nobody").commit();
		upload = Robolectric.buildActivity(SendToGECAccountActivity.class, toAccount).setup().get();
		AlertDialog refused = shown(app.getString(StringIds.account_error), app.getString(StringIds.general_error));
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(upload.isFinishing());
		prefs.edit().putString("gecaccount_user", "sailor").commit();

		// A share whose second file is no longer on the phone does not close as if both were
		// stored: the upload screen stays open
		ArrayList<Uri> partly = new ArrayList<Uri>(Arrays.asList(shared.get(0), Uri.parse(shared.get(1) + ".gone")));
		upload = Robolectric.buildActivity(SendToGECAccountActivity.class, new Intent(toAccount).putParcelableArrayListExtra(Intent.EXTRA_STREAM, partly)).setup().get();
		idle(20, 50);
		assertFalse(upload.isFinishing());

		// A locked tile of an account area can be downloaded
		map.findViewById(ResourceIds.buttonGrid).performClick();
		idle();
		View decor = map.getWindow().getDecorView();
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(TileState.CAN_BE_DOWNLOADED, tile(fragment, "8-137.0-95.0").state);

		// The account on a third device: the too-many-devices dialog, whose e-mail
		// button opens the support mail
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-2");
		map = AppRun.startMap().getActivity();
		shown(app.getString(StringIds.account_error), app.getString(StringIds.exceeding_devices))
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent mail = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("exceeded maximum number of devices"));

		// The settings show the account; its page logs out, which clears it
		settings = settings(map);
		TextView loginOrImport = (TextView) settings.findViewById(ResourceIds.textViewLoginOrImport);
		assertEquals(app.getString(StringIds.gec_account_import), loginOrImport.getText().toString());
		settings.findViewById(ResourceIds.buttonLoginOrImport).performClick();
		idle();
		web = (WebView) settings.findViewById(ResourceIds.webViewAccount);
		assertEquals("https://www.vendor.example/MyTerraApp.html?GEC=1001&layer=2", shadowOf(web).getLastLoadedUrl());
		settings.findViewById(ResourceIds.TextViewLoginLogout).performClick();
		assertEquals("", prefs.getString("gecaccount_id", "x"));
		assertEquals("", prefs.getString("gecaccount_user", "x"));
		assertFalse(prefs.getBoolean("gecaccount_logged", true));
		assertEquals(signIn, shadowOf(web).getLastLoadedUrl());
		settings.findViewById(ResourceIds.imageButtonLoginBack).performClick();
		idle();
		assertEquals(app.getString(StringIds.gec_account_login), loginOrImport.getText().toString());
	}

	private static Activity settings(Activity map) throws Exception {
		map.findViewById(ResourceIds.global_settings_imagebutton).performClick();
		Activity settings = Robolectric.buildActivity(GlobalSettingsActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		idle();
		return settings;
	}

	/** Waits for the dialog on the screen with that title (null: any) whose message holds that text. */
	private static AlertDialog shown(String title, String message) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof AlertDialog && dialog.isShowing()
						&& (title == null || title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())))
						&& (message == null || String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(message)))
					return (AlertDialog) dialog;
			idle(1, 50);
		}
		throw new AssertionError("no dialog " + title + ": " + message);
	}

	/**
	 * The link to the named file on the account page, as the WebView reports it when tapped; null
	 * if the page lists no such file.
	 */
	private static String link(String page, String name) throws Exception {
		Matcher links = Pattern.compile("href=\"([^\"]*)\"").matcher(new String(get(page), "UTF-8"));
		while (links.find())
			if (links.group(1).endsWith("/" + name))
				return new URL(new URL(page), links.group(1)).toString();
		return null;
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** The tile of the download grid with that name. */
	private static DownloadableTile tile(MapFragment fragment, String name) {
		for (Object item : fragment.visibleItems)
			if (((DownloadableTile) item).tile.toString().equals(name))
				return (DownloadableTile) item;
		throw new AssertionError("no tile " + name + " on the grid");
	}
}
