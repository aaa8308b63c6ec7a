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

		h.setOnTouchListener(new BalloonTouchListener(this));
	}

	@Override
	public void a() {
		super.a();

	}

	@Override
	public void a(final Object item) {

		if (j_2.getChildCount() > 0) {
			org.osmdroid.bonuspack.overlays.InfoWindow.a(j_2);
		}

		marker = (GCMarker) item;

		final String my_title = marker.getTitle();
		final String my_description = marker.data.description;
		final MarkerManager dataManager = MarkerManager.getInstance(h.getContext().getApplicationContext(), null);

		final long id = marker.data.id;

		final String name = my_title == null ? "" : my_title;
		nameView = (TextView) h.findViewById(ResourceIds.textViewQuickInfoMarkerName);
		nameView = (TextView) h.findViewById(ResourceIds.textViewQuickInfoMarkerName);
		nameView.setText(name);
		nameView.setOnClickListener(new BalloonNameClickListener(this));
		final String snippet = marker.getSnippet();
		Html.fromHtml(snippet == null ? "" : snippet);
		descriptionView = (TextView) h.findViewById(ResourceIds.textViewQuickInfoMarkerDescription);
		descriptionView = (TextView) h.findViewById(ResourceIds.textViewQuickInfoMarkerDescription);
		descriptionView.setText(my_description);
		descriptionView.setOnClickListener(new BalloonDescriptionClickListener(this));
		infoButton = (ImageButton) h.findViewById(ResourceIds.imageButtonQuickInfoMarkerInfo);
		infoButton.setOnClickListener(new FavoriteClickListener(this));

		deleteButton = (ImageButton) h.findViewById(ResourceIds.imageButtonQuickInfoMarkerDelete);
		deleteButton.setOnClickListener(new DeleteClickListener2(this, dataManager, id));
	}
}
