/*
 * Info window shown over a map marker and refilled with that marker's data each time it opens.
 * onOpen stores the marker in the package-visible marker field, which FavoriteClickListener reads
 * for its position. It also wires the name, description, info and delete views to their listeners.
 * A touch listener set in the constructor closes the window when a touch on it is released.
 */
package com.lanritix;

import android.text.Html;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvimex.data.GCMarker;

public final class MarkerBalloon extends org.osmdroid.bonuspack.overlays.MarkerInfoWindow {

	private TextView nameView;

	private TextView descriptionView;

	private ImageButton infoButton, deleteButton;

	GCMarker marker;

	public MarkerBalloon(final int layoutResId, final org.osmdroid.views.MapView mapView) {
		super(layoutResId, mapView);

		mView.setOnTouchListener(new BalloonTouchListener(this));
	}

	@Override
	public void onClose() {
		super.onClose();

	}

	@Override
	public void onOpen(final Object item) {

		// Only one balloon stays open: any windows already shown on the map are closed before this
		// one is filled.
		if (mMapView.getChildCount() > 0) {
			org.osmdroid.bonuspack.overlays.InfoWindow.closeAllInfoWindowsOn(mMapView);
		}

		// The opened item must be a GCMarker; anything else fails this cast.
		marker = (GCMarker) item;

		final String my_title = marker.getTitle();
		// The description view shows the point's description, not the marker snippet.
		final String my_description = marker.point.description;
		final MarkerManager dataManager = MarkerManager.getInstance(mView.getContext().getApplicationContext(), null);

		// The database id is captured now, so the delete button acts on the marker this balloon
		// was opened for.
		final long id = marker.point.databaseId;

		final String name = my_title == null ? "" : my_title;
		nameView = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoMarkerName);
		nameView = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoMarkerName);
		nameView.setText(name);
		nameView.setOnClickListener(new BalloonNameClickListener(this));
		final String snippet = marker.getSnippet();
		Html.fromHtml(snippet == null ? "" : snippet);
		descriptionView = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoMarkerDescription);
		descriptionView = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoMarkerDescription);
		descriptionView.setText(my_description);
		descriptionView.setOnClickListener(new BalloonDescriptionClickListener(this));
		infoButton = (ImageButton) mView.findViewById(ResourceIds.imageButtonQuickInfoMarkerInfo);
		infoButton.setOnClickListener(new FavoriteClickListener(this));

		deleteButton = (ImageButton) mView.findViewById(ResourceIds.imageButtonQuickInfoMarkerDelete);
		deleteButton.setOnClickListener(new DeleteClickListener2(this, dataManager, id));
	}
}
