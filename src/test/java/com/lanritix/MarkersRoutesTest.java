/*
 * Drives the map screen end to end in one test: startMap launches the app and returns the map
 * fragment, then the test zooms, toggles the ruler, drops a marker with a long press, builds and
 * saves a two-stop route with taps, and opens the route and marker info activities on that data.
 * Each section depends on state left by the one before it (the marker id, the route manager's
 * session and the database rows), so the sections cannot be reordered. event builds touches at
 * fixed pixel offsets from the view centre, and idle runs pending main-looper work after each
 * action so the UI is up to date before the next assertion.
 */
package com.lanritix;

import static com.lanritix.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.data.GCMarker;
import com.ixvimex.data.RouteMarker;
import com.ixvimex.data.RouteSegment;
import com.ixvimex.data.TrackDatabase;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.Utility;

import java.util.Locale;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * From the start, as a licensed user: zoom and the measuring tool, a marker by long press, a route
 * from that marker by map taps, then the route and marker info screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtonsController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkersRoutesTest {

	@Test
	public void markerRouteZoomAndMeasure() throws Exception {
		MapFragment fragment = startMap();
		MapView mapView = fragment.mapView;
		View root = fragment.getView();

		// Zoom buttons, scale readout, measuring tool
		int zoom = mapView.getZoomLevel();
		root.findViewById(ResourceIds.zoom_in_imagebutton).performClick();
		idle();
		assertEquals(zoom + 1, mapView.getZoomLevel());
		// The scale text at the zoomed-in level; after zooming back out it must differ, which
		// shows the readout follows the zoom level.
		String scale = fragment.scaleText.getText().toString();
		root.findViewById(ResourceIds.zoom_out_imagebutton).performClick();
		idle();
		assertFalse(scale.equals(fragment.scaleText.getText().toString()));
		int overlays = mapView.getOverlays().size();
		root.findViewById(ResourceIds.layout_scale).performClick();
		// The first tap on the scale turns the ruler on and adds three overlays; the second tap
		// below must remove exactly those three, so the count returns to the saved value.
		assertEquals(overlays + 3, mapView.getOverlays().size());
		// The end pin's label gives the distance and bearing of the ruler's line
		DistanceMeasureTool ruler = DistanceMeasureTool.getInstance(fragment.getActivity(), mapView);
		// The ruler's first two points are the ends of its line, and the expected label is built
		// from them.
		GeoPoint from = (GeoPoint) ruler.points.get(0), to = (GeoPoint) ruler.points.get(1);
		// The icon is read from the marker's mIcon field by reflection, and its pixels are
		// compared with a freshly drawn label from the same distance and bearing strings, so any
		// change in label layout or formatting fails here.
		Bitmap label = ((BitmapDrawable) ReflectionHelpers.getField(ruler.endMarker, "mIcon")).getBitmap();
		assertTrue(label.sameAs(DistanceMeasureTool.createLabelDrawable(DrawableIds.distance, Utility.distanceString(from.distanceTo(to), false),
				Utility.directionString(from.bearingTo(to), false)).getBitmap()));
		root.findViewById(ResourceIds.layout_scale).performClick();
		assertEquals(overlays, mapView.getOverlays().size());

		// Long press drops a marker
		MapEventsOverlay events = null;
		// Keeps the last MapEventsOverlay found; if there were none, events would stay null and
		// the long press below would throw.
		for (Overlay o : mapView.getOverlays())
			if (o instanceof MapEventsOverlay)
				events = (MapEventsOverlay) o;
		// Offset 0 presses at the exact centre of the map view.
		events.onLongPress(event(mapView, 0), mapView);
		idle();
		GCMarker marker = null;
		for (Overlay o : mapView.getOverlays())
			if (o instanceof GCMarker)
				marker = (GCMarker) o;
		assertNotNull("no marker after a long press", marker);
		long markerId = marker.point.databaseId;
		// The lookup is by the marker's database id, so it also shows the marker was stored, and
		// the generated name must begin with M_.
		assertTrue(MarkerManager.getInstance(fragment.getActivity(), null).getMarker(markerId).name.startsWith("M_"));

		// Route from the marker's bubble, one more stop by a tap, then Done and Save
		marker.showInfoWindow();
		// The first open info window is the marker's bubble; its info button starts a route edit
		// from the marker, which isEditing then confirms.
		InfoWindow.getOpenedInfoWindowsOn(mapView).get(0).getView().findViewById(ResourceIds.imageButtonQuickInfoMarkerInfo).performClick();
		RouteManager routes = RouteManager.getActiveInstance();
		assertTrue(routes.isEditing());
		// A tap 60 pixels right of and below the centre adds the second stop, after which the edit
		// panel must show a non-empty total distance.
		events.onSingleTapConfirmed(event(mapView, 60), mapView);
		idle();
		View editPanel = root.findViewById(ResourceIds.route_edit_info);
		assertTrue(((TextView) editPanel.findViewById(ResourceIds.textTotalDistance)).getText().length() > 0);
		editPanel.findViewById(ResourceIds.stop_route_edit).performClick();
		idle();
		// Stopping the edit opens a popup menu fragment under the tag popup; its save button ends
		// the edit and stores the route.
		MapMenu menu = (MapMenu) fragment.getActivity().getFragmentManager().findFragmentByTag("popup");
		menu.getView().findViewById(ResourceIds.save_routchanges_button).performClick();
		idle();
		assertFalse(routes.isEditing());
		long routeId = routes.session.route.id;
		// The two stops are the marker and the tapped point.
		assertEquals(2, routes.session.stopMarkers.size());

		// Route info: leg table and a new name from the settings page
		Intent routeIntent = new Intent(fragment.getActivity(), RouteInfoActivity.class).putExtra("com.ixvimex.RouteInfo.route_id", routeId);
		// setup runs create, start and resume, so the views exist before they are looked up.
		FragmentActivity routeInfo = (FragmentActivity) Robolectric.buildActivity(RouteInfoActivity.class, routeIntent).setup().get();
		idle();
		assertTrue(((ListView) routeInfo.findViewById(ResourceIds.listViewRouteIncrementalData)).getAdapter().getCount() > 0);
		routeInfo.findViewById(ResourceIds.imageButtonRouteInfoGoSettings).performClick();
		idle();
		((EditText) routeInfo.findViewById(ResourceIds.editTextRouteSettingsName)).setText("Harbour run");
		EditText speed = (EditText) routeInfo.findViewById(ResourceIds.editTextRouteSettingsSpeed);
		speed.setText("12");
		// Done on the speed field and then popping the settings page off the back stack return to
		// the info view, which must show the new name.
		speed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		routeInfo.getSupportFragmentManager().popBackStackImmediate();
		idle();
		assertEquals("Harbour run", ((TextView) routeInfo.findViewById(ResourceIds.textViewRouteInfoName)).getText().toString());
		// loadRoute reads the route back, so the name must have reached storage and not only the
		// screen.
		assertEquals("Harbour run", routes.loadRoute(routeId).name);
		// The rename updates the route's row and adds none
		assertEquals(1, DatabaseUtils.queryNumEntries(TrackDatabase.getInstance(routeInfo).getReadableDatabase(), "route"));
		// Total and leg time at the new speed
		String time = Utility.elapsedTimeString((long) (routes.session.stopMarkers.get(1).distance / Utility.speedMS(12f)));
		assertEquals(time, ((TextView) routeInfo.findViewById(ResourceIds.textViewRouteInfoTotalTime)).getText().toString());
		ListView legs = (ListView) routeInfo.findViewById(ResourceIds.listViewRouteIncrementalData);
		assertEquals(time, ((TextView) legs.getAdapter().getView(legs.getAdapter().getCount() - 1, null, legs).findViewById(ResourceIds.textViewTimeFromPrevious)).getText().toString());
		// The route on the map: its line's balloon has the new name
		RouteSegment line = routes.session.connectorLines.get(0);
		// The midpoint of the first connector line is the average of its two ends, e.g. latitudes
		// 41.0 and 41.1 give 41.05; it is converted to screen pixels so the tap lands on the line.
		Point middle = mapView.getProjection().toPixels(new GeoPoint((line.getPoints().get(0).getLatitude() + line.getPoints().get(1).getLatitude()) / 2,
				(line.getPoints().get(0).getLongitude() + line.getPoints().get(1).getLongitude()) / 2), null);
		// true means the line took the tap and opened its balloon.
		assertTrue(line.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle.x, middle.y, 0), mapView));
		assertEquals("Harbour run", ((TextView) InfoWindow.getOpenedInfoWindowsOn(mapView).get(0).getView().findViewById(ResourceIds.textViewQuickInfoMarkerName)).getText().toString());
		// While a new route from the marker is being edited, the edit button of this route's stop
		// only shows a notice
		RouteMarker stop = routes.session.stopMarkers.get(1);
		// Opening the marker's info again starts a new route edit from it, which is the state the
		// notice needs.
		marker.showInfoWindow();
		InfoWindow.getOpenedInfoWindowsOn(mapView).get(0).getView().findViewById(ResourceIds.imageButtonQuickInfoMarkerInfo).performClick();
		assertTrue(routes.isEditing());
		stop.showInfoWindow();
		InfoWindow.getOpenedInfoWindowsOn(mapView).get(0).getView().findViewById(ResourceIds.imageButtonQuickInfoMarkerInfo).performClick();
		// The message is looked up by resource name at run time, and the latest alert's text must
		// equal it.
		int notice = fragment.getResources().getIdentifier("already_editing", "string", fragment.getActivity().getPackageName());
		assertEquals(fragment.getString(notice), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Marker info: a new name from the settings page, new coordinates, then delete
		Intent markerIntent = new Intent(fragment.getActivity(), MarkerInfoActivity.class).putExtra("com.ixvimex.TrackInfo.marker_id", markerId);
		FragmentActivity markerInfo = (FragmentActivity) Robolectric.buildActivity(MarkerInfoActivity.class, markerIntent).setup().get();
		idle();
		markerInfo.findViewById(ResourceIds.textViewMarkerInfoName).performClick();
		idle();
		// The name field's id is resolved by name from the marker info activity's resources.
		int nameId = markerInfo.getResources().getIdentifier("editTextMarkerSettingsName", "id", markerInfo.getPackageName());
		((EditText) markerInfo.findViewById(nameId)).setText("Anchorage");
		markerInfo.getSupportFragmentManager().popBackStackImmediate();
		idle();
		assertEquals("Anchorage", ((TextView) markerInfo.findViewById(ResourceIds.textViewMarkerInfoName)).getText().toString());
		markerInfo.findViewById(ResourceIds.textViewMarkerInfoLatitude).performClick();
		idle();
		EditText latitude = (EditText) markerInfo.findViewById(ResourceIds.editTextMarkerCoordinatesLatitude);
		latitude.setText("43.5");
		latitude.onEditorAction(EditorInfo.IME_ACTION_DONE);
		markerInfo.findViewById(ResourceIds.buttonMarkerCoordinatesConfirm).performClick();
		idle();
		// Coordinates are doubles, so they are compared to within 1e-6 degrees.
		assertEquals(43.5, MarkerManager.getInstance(markerInfo, null).getMarker(markerId).latitude, 1e-6);
		// Shared from a phone set to Italian, the map link keeps decimal points
		Locale locale = Locale.getDefault();
		// The Italian locale writes a comma as the decimal separator; the pattern below requires a
		// dot and six decimals in both coordinates, so a locale-dependent format would fail.
		Locale.setDefault(Locale.ITALY);
		markerInfo.findViewById(ResourceIds.imageButtonMarkerInfoShare).performClick();
		Locale.setDefault(locale);
		// The started intent wraps the send intent in EXTRA_INTENT, as a chooser does, so the text
		// is read from the inner intent.
		Intent send = Shadows.shadowOf(markerInfo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, Pattern.compile("geo:-?\\d+\\.\\d{6},-?\\d+\\.\\d{6}").matcher(text).find());
		markerInfo.findViewById(ResourceIds.imageButtonMarkerInfoDelete).performClick();
		// Delete finishes the activity and removes the marker, so the lookup by id returns null.
		assertTrue(markerInfo.isFinishing());
		assertNull(MarkerManager.getInstance(markerInfo, null).getMarker(markerId));
	}

	private static MapFragment startMap() throws Exception {
		// launch returns the next intent to start, or null if the map screen was not reached.
		Intent next = AppRun.launch(600);
		assertNotNull("the map screen was not opened", next);
		FragmentActivity map = AppRun.mapActivity(next);
		idle();
		// A user with a licence: map taps and zoom are open to them
		MapnikInterface.size = 1024;
		return AppRun.mapFragment(map);
	}

	/**
	 * Builds an ACTION_UP event at the view centre moved by offset pixels on both axes, e.g. a 480
	 * by 800 view with offset 60 gives (300, 460); down time and event time are both the current
	 * uptime.
	 */
	private static MotionEvent event(MapView mapView, int offset) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 2f + offset, mapView.getHeight() / 2f + offset, 0);
	}
}
