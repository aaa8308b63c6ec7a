/*
 * Starts the map through AppRun.startMap and fires taps and long presses at the view centre
 * straight into the map's overlays, not through touch dispatch. Each started intent is followed by
 * building the next activity from it. The first test walks from the bubble to the object list, the
 * coordinates screen and marker info; the second goes from settings to the mail chooser. Both set
 * MapnikInterface.size after the map is up and call idle between steps so posted work runs.
 */
package com.lanritix;

import static com.lanritix.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.data.GCMarker;
import com.ixvimex.support.MapnikInterface;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the start: a tap on empty water opens the coordinates bubble, its list holds the
 * coordinates row, which opens the coordinates screen with the wheels; a tap on a marker
 * opens its bubble and the list with the marker row. The settings e-mail button opens a
 * mail composer with the diagnostics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
public class MapTapMailTest {

	@Test
	public void tapIdentifiesObjectsAndTypedCoordinatesMoveTheMap() throws Exception {
		MapFragment fragment = startMap();
		MapView mapView = fragment.mapView;
		MapEventsOverlay events = null;
		// The last MapEventsOverlay found is the one used for the taps.
		for (Overlay o : mapView.getOverlays())
			if (o instanceof MapEventsOverlay)
				events = (MapEventsOverlay) o;

		// Empty water shows the no-object bubble; its name opens the object list
		events.onSingleTapConfirmed(event(mapView), mapView);
		idle();
		// The first open bubble on the map view is taken as the one the tap just opened.
		InfoWindow bubble = InfoWindow.getOpenedInfoWindowsOn(mapView).get(0);
		assertTrue(bubble instanceof MapObjectInfoBubble);
		assertTrue(((TextView) bubble.getView().findViewById(ResourceIds.textViewQuickInfoMapObjectCoordinates)).getText().toString().contains("N"));
		bubble.getView().findViewById(ResourceIds.textViewQuickInfoMapObjectName).performClick();
		FragmentActivity list = startNext(fragment.getActivity());
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// Empty water yields a single row, the coordinates row.
		assertEquals(1, rows.getAdapter().getCount());

		// The coordinates row opens the coordinates screen; a typed latitude turns the
		// wheels and the confirm centres the map on it
		rows.getAdapter().getView(0, null, rows).findViewById(ResourceIds.textViewUserDataName).performClick();
		idle();
		EditText latitude = (EditText) list.findViewById(ResourceIds.editTextMarkerCoordinatesLatitude);
		latitude.setText("43.5");
		// The done action parses the text, and 43.5 turns the degree wheel to item 43, the
		// whole-degree part.
		latitude.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(43, ((WheelView) list.findViewById(ResourceIds.wheelLatDegree)).getCurrentItem());
		list.findViewById(ResourceIds.buttonMarkerCoordinatesConfirm).performClick();
		idle();
		// Confirming both finishes the list activity and moves the map.
		assertTrue(list.isFinishing());
		// The centre is kept in whole pixels, so it is within a pixel of the typed latitude
		assertEquals(43.5, mapView.getMapCenter().getLatitude(), 0.01);

		// On a user object: a marker (once its drop has settled) answers the tap with its
		// bubble, whose name lists the coordinates and the marker
		events.onLongPress(event(mapView), mapView);
		for (int i = 0; i < 3; i++)
			idle();
		GCMarker marker = null;
		for (Overlay o : mapView.getOverlays())
			if (o instanceof GCMarker)
				marker = (GCMarker) o;
		// The tap is at the centre where the marker was dropped, so the marker must claim it.
		assertTrue(marker.onSingleTapConfirmed(event(mapView), mapView));
		View balloon = InfoWindow.getOpenedInfoWindowsOn(mapView).get(0).getView();
		balloon.findViewById(ResourceIds.textViewQuickInfoMarkerName).performClick();
		list = startNext(fragment.getActivity());
		rows = (ListView) list.findViewById(android.R.id.list);
		// There are now two rows: the coordinates row first and the marker row at index 1.
		assertEquals(2, rows.getAdapter().getCount());
		View markerRow = rows.getAdapter().getView(1, null, rows);
		assertEquals(marker.point.name, ((TextView) markerRow.findViewById(ResourceIds.textViewUserDataName)).getText().toString());
		markerRow.findViewById(ResourceIds.imageButtonUserDataInfo).performClick();
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(MarkerInfoActivity.class.getName(), info.getComponent().getClassName());
		// The -1 default makes a missing extra fail.
		assertEquals(marker.point.databaseId, info.getLongExtra("com.ixvimex.TrackInfo.marker_id", -1));
	}

	@Test
	public void settingsMailButtonOpensTheMailComposer() throws Exception {
		MapFragment fragment = startMap();
		Activity map = fragment.getActivity();
		map.findViewById(ResourceIds.global_settings_imagebutton).performClick();
		// The settings screen is built from the intent the map just started.
		Activity settings = Robolectric.buildActivity(GlobalSettingsActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		idle();
		// A user without Pro reaches support from the settings
		settings.findViewById(ResourceIds.imageButtonGlobalSettingsEmail).performClick();
		idle();
		Intent chooser = shadowOf(map).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps a SENDTO whose data must be mailto plus the address string resource,
		// looked up by name.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		String address = map.getString(map.getResources().getIdentifier("support_mail_address", "string", map.getPackageName()));
		assertEquals("mailto:" + address, mail.getDataString());
		assertEquals("Mobile App Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body must contain the map centre's latitude to six decimals.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(String.format("%.6f", fragment.mapView.getMapCenter().getLatitude())));
	}

	private static MapFragment startMap() throws Exception {
		MapFragment fragment = AppRun.startMap();
		// A user with a licence: map taps are open to them
		MapnikInterface.size = 1024;
		return fragment;
	}

	/**
	 * Reads the next started intent and requires it to target the object list. It then builds that
	 * activity and idles so the list fills.
	 */
	private static FragmentActivity startNext(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(MapObjectListActivity.class.getName(), next.getComponent().getClassName());
		FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(MapObjectListActivity.class, next).setup().get();
		idle();
		return activity;
	}

	/**
	 * An ACTION_UP at the view's centre, fed directly to overlay handlers, with both times set to
	 * now.
	 */
	private static MotionEvent event(MapView mapView) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0);
	}
}
