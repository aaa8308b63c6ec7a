/*
 * Drives the app end to end in Robolectric in a single ordered test. It registers an in-process
 * billing stub as the service behind the billing bind intent, then launches the app twice. The
 * first launch stores the tile catalogue date. The second starts offline with a points-of-interest
 * account saved mid-download. Connectivity, the pro purchase, restore and the chart list are then
 * checked on the same map screen. Steps cannot be reordered, because preferences, the InAppManager
 * and ActiveCaptainManager singletons and the stub's owned set carry state from one step to the
 * next. The helpers pump the main looper with short sleeps so background threads can post their
 * results.
 */
package com.lanritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.ixvimex.activecaptain.ActiveCaptainManager;
import com.ixvimex.activecaptain.SyncStatus;
import com.ixvimex.iabilling.InAppManager;
import com.ixvimex.iabilling.InAppPurchaseProductActivity;
import com.ixvimex.iabilling.InAppSelectProductActivity;
import com.ixvimex.iabilling.util.IabHelper;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.NetworkStatusReceiver;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * Jobs 46, 44 and 45 from the start, with the billing service stand-in bound as Play's service:
 * offline the connectivity receiver is switched on, and Wi-Fi resumes the points-of-interest
 * download (which stops where the server is needed); the pro limit and the settings button open
 * the pro purchase, the chart list offers the store's area of the stand-in tile catalogue, and
 * neither purchase completes; restore purchases lifts the limit only for a product the store (the
 * test) says is owned and signed with a key the app holds, and the app's own key is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class PurchasesTest {

	@Test
	public void purchasesRestoreAndConnectivity() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
		// Two products with display prices; the chart list later shows only those store products
		// whose names appear in the catalogue.
		IInAppBillingService.Stub store = new IInAppBillingService.Stub();
		store.offer("gec.marine.proversion", "Pro version", "1,99", "No limits");
		store.offer("gec.marine.lazio", "Lazio", "4,99", "Charts of Lazio");
		// The same intent is registered with the package manager, so it resolves to a service, and
		// with the application, so bindService hands back the stub as the binder.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo service = new ResolveInfo();
		service.serviceInfo = new ServiceInfo();
		service.serviceInfo.packageName = "com.android.vending";
		service.serviceInfo.name = "BillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, service);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), store);
		// A user who started the app online before, when it fetched the tile catalogue from the
		// tile repository, and has a points-of-interest account mid-download
		StandInServer.start();
		AppRun.launch(3000);
		// Polls at most 100 rounds until tiledbDate is nonzero, meaning the first run stored a
		// catalogue.
		for (int i = 0; i < 100 && prefs.getLong("tiledbDate", 0) == 0; i++)
			AppRun.idle(1, 50);
		// commit writes synchronously so the second launch reads the code and the stored ordinal
		// of DetailsDownload; reordering SyncStatus would change the int saved here.
		prefs.edit().putString("ac_code", "code").putInt("ac_stat", SyncStatus.DetailsDownload.ordinal()).commit();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the second launch start offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		Intent next = AppRun.launch(3000);
		ActivityController<MapActivity> mapController = AppRun.mapScreen(next);
		MapActivity map = mapController.get();
		idle();
		MapFragment fragment = AppRun.mapFragment(map);

		// Offline the receiver waits; Wi-Fi resumes the download, which switches it off.
		ComponentName receiver = new ComponentName(app, NetworkStatusReceiver.class);
		// Enabled because the app started offline with a download pending.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Both the per-type lookup and the active network report Wi-Fi, so either query the app
		// makes sees a connection.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		// The broadcast is what wakes the receiver; changing the shadow state alone notifies
		// nothing.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// With no service here the download fails and, online, starts again at once: stop it
		for (int i = 0; i < 100 && ActiveCaptainManager.getInstance().isSyncRunning(); i++) {
			ActiveCaptainManager.getInstance().stopSync();
			Thread.sleep(50);
		}
		assertTrue("Wi-Fi did not resume the download", logged("Full Download --- STARTED ---"));
		// Once the download resumed, the receiver is switched off so later connectivity changes
		// are ignored.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));

		// "Upgrade to Pro" in the settings opens the pro purchase, which fails; restore finds nothing
		// owned.
		MapnikInterface.size = 1024;
		// Billing setup must have finished before any purchase or restore button is pressed.
		assertTrue(InAppManager.getInstance().setupDone);
		map.findViewById(ResourceIds.global_settings_imagebutton).performClick();
		// Pausing mirrors the lifecycle a covering activity would cause; Robolectric only records
		// started intents, so the settings screen is built by hand from the recorded one.
		mapController.pause();
		ActivityController<GlobalSettingsActivity> settings = Robolectric.buildActivity(GlobalSettingsActivity.class, shadowOf(map).getNextStartedActivity()).setup();
		settings.get().findViewById(ResourceIds.buttonGlobalSettingsUpdradeToPro).performClick();
		Intent pro = startedNext(map);
		assertEquals(InAppPurchaseProductActivity.class.getName(), pro.getComponent().getClassName());
		assertEquals("gec.marine.proversion", pro.getStringExtra("com.ixvimex.iabbilling.product_info_string"));
		buyAndFail(pro);
		settings.get().findViewById(ResourceIds.textViewRestorePurchases).performClick();
		idle();
		// An empty default distinguishes "nothing restored" from any stored product.
		assertEquals("", prefs.getString("in_app_purchased", ""));
		settings.pause().stop().destroy();
		mapController.resume();
		idle();

		// The fourth marker is over the pro limit and opens the pro purchase again.
		assertEquals(3, longPresses(fragment, 4));
		assertEquals(InAppPurchaseProductActivity.class.getName(), startedNext(map).getComponent().getClassName());

		// Restore: owned, but signed with a key the app does not hold (its app_base64key is
		// empty), is refused; with the store's key in the billing helper, as a build made with
		// that key holds it, the pro version is restored and the limit lifted.
		store.markOwned("gec.marine.proversion");
		map.findViewById(ResourceIds.global_settings_imagebutton).performClick();
		mapController.pause();
		settings = Robolectric.buildActivity(GlobalSettingsActivity.class, shadowOf(map).getNextStartedActivity()).setup();
		// The pro purchase's query fails on that signature: nothing opens (the charts below still do)
		settings.get().findViewById(ResourceIds.buttonGlobalSettingsUpdradeToPro).performClick();
		idle();
		// The failed signature check means no purchase screen was started at all.
		assertNull(shadowOf(map).getNextStartedActivity());
		View restore = settings.get().findViewById(ResourceIds.textViewRestorePurchases);
		restore.performClick();
		idle();
		assertEquals("", prefs.getString("in_app_purchased", ""));
		// The replacement helper reuses the live service binding and is marked set up, so restore
		// runs against the stub at once without a second bind.
		InAppManager manager = InAppManager.getInstance();
		IabHelper keyed = new IabHelper(app, store.publicKey());
		keyed.service = manager.iabHelper.service;
		keyed.setupDone = true;
		manager.iabHelper = keyed;
		restore.performClick();
		idle();
		// The stored value is the product id without its "gec.marine." prefix.
		assertEquals("proversion", prefs.getString("in_app_purchased", ""));
		settings.pause().stop().destroy();
		mapController.resume();
		idle();
		// With pro restored a single press adds a single marker, so the limit is gone.
		assertEquals(1, longPresses(fragment, 1));

		// Download mode, list charts: the catalogue's products, of which the store sells
		// one, with its price; buying fails.
		map.findViewById(ResourceIds.buttonGrid).performClick();
		idle();
		map.findViewById(ResourceIds.list_charts_button).performClick();
		idle();
		// The chart chooser opens, and the end of its product query opens no pro purchase
		Intent select = shadowOf(map).getNextStartedActivity();
		assertNotNull("no chart list", select);
		assertEquals(InAppSelectProductActivity.class.getName(), select.getComponent().getClassName());
		// Exactly one activity was started: the chooser, with no pro purchase behind it.
		assertNull(shadowOf(map).getNextStartedActivity());
		// The list holds every catalogue entry, including the Extra ones; only Lazio is also
		// offered by the store, so the adapter has one row.
		assertEquals("Campania,Campania.Extra,Lazio,Lazio.Extra,Tuscany", select.getStringExtra("com.ixvimex.iabbilling.products_list_string"));
		ActivityController<InAppSelectProductActivity> chooser = Robolectric.buildActivity(InAppSelectProductActivity.class, select).setup();
		idle();
		ListAdapter rows = ((ListView) chooser.get().findViewById(ResourceIds.listviewIabTitles)).getAdapter();
		assertNotNull("the chart chooser is empty", rows);
		assertEquals(1, rows.getCount());
		// A null convertView makes the adapter build a fresh row to inspect.
		View row = rows.getView(0, null, null);
		assertEquals("Lazio", ((TextView) row.findViewById(ResourceIds.textViewIabElTitle)).getText().toString());
		assertEquals("4,99", ((TextView) row.findViewById(ResourceIds.textViewIabElPrice)).getText().toString());
		row.findViewById(ResourceIds.imageButtonIabElPurchase).performClick();
		Intent area = startedNext(map);
		assertEquals("gec.marine.lazio", area.getStringExtra("com.ixvimex.iabbilling.product_info_string"));
		buyAndFail(area);
		// A failed area purchase leaves the restored pro value untouched.
		assertEquals("proversion", prefs.getString("in_app_purchased", ""));
	}

	/** long presses on the map; returns how many added a marker */
	private static int longPresses(MapFragment fragment, int count) throws Exception {
		// Takes the last MapEventsOverlay on the map; presses need it to reach the app's
		// long-press handling.
		MapEventsOverlay events = null;
		for (Overlay o : fragment.mapView.getOverlays())
			if (o instanceof MapEventsOverlay)
				events = (MapEventsOverlay) o;
		// The result is the markerCount difference, so markers from earlier steps do not count.
		int before = MarkerManager.getInstance(fragment.getActivity(), null).markerCount;
		for (int i = 0; i < count; i++) {
			long now = SystemClock.uptimeMillis();
			// Each press is shifted 20 px right of the centre, for example the fourth (i = 3) at
			// centre + 60, so markers land at distinct points.
			MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
					fragment.mapView.getWidth() / 2f + 20 * i, fragment.mapView.getHeight() / 2f, 0);
			events.onLongPress(event, fragment.mapView);
			idle();
		}
		return MarkerManager.getInstance(fragment.getActivity(), null).markerCount - before;
	}

	private static void buyAndFail(Intent purchase) throws Exception {
		// Builds the purchase screen from the intent, taps buy and expects the most recent dialog
		// to carry the failure title; dismissing and destroying it leaves nothing open for the
		// next step.
		ActivityController<InAppPurchaseProductActivity> buy = Robolectric.buildActivity(InAppPurchaseProductActivity.class, purchase).setup();
		buy.get().findViewById(ResourceIds.buttonProductPurchase).performClick();
		idle();
		String failed = RuntimeEnvironment.getApplication().getString(StringIds.in_app_purchased_failure_title);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(failed, shadowOf(dialog).getTitle().toString());
		dialog.dismiss();
		buy.pause().stop().destroy();
	}

	private static Intent startedNext(Activity activity) throws Exception {
		Intent next = null;
		// Up to 50 rounds of 100 ms of looper time plus 20 ms of real sleep, so results posted
		// from worker threads can arrive; fails if nothing was started.
		for (int i = 0; i < 50 && next == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull("no screen was opened", next);
		return next;
	}

	private static boolean logged(String message) {
		// Exact match against the message text of every captured log entry.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (message.equals(item.msg))
				return true;
		return false;
	}

	private static void idle() throws Exception {
		AppRun.idle(20, 20);
	}
}
