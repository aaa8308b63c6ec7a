/*
 * Shows a marker's pop-up on the osmdroid map. When the map already has child views, onOpen first
 * closes the info windows on it. It then fills the name and description views from the AcMarker
 * and its point of interest, and attaches click listeners that hold this window. The info button's
 * listener also gets the point's feature id. openMarkerInfo and openMapObjectList start the detail
 * and list activities from the map's or the window's context.
 */
package com.ixvimex.activecaptain;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanritix.MapObjectListActivity;
import com.lanritix.ResourceIds;

public final class MarkerInfoWindow extends org.osmdroid.bonuspack.overlays.MarkerInfoWindow {
	private ImageButton infoButton;
	private TextView nameView;
	private TextView descriptionView;
	/**
	 * The touch listener attached here consumes every touch on mView.
	 */
	public MarkerInfoWindow(int layoutResId, org.osmdroid.views.MapView mapView) {
		super(layoutResId, mapView);
		mView.setOnTouchListener(new MarkerInfoTouchListener(this));
	}

	void openMapObjectList() {
		Intent intent = new Intent(mView.getContext(), MapObjectListActivity.class);
		mView.getContext().startActivity(intent);
	}

	/**
	 * The id travels as the extra com.ixvimex.ACMarkerInfo.marker_id, so whatever reads the intent
	 * must use that same key.
	 */
	void openMarkerInfo(long markerId) {
		Log.i("ACMarkerInfoWindow", "Request to show info window of AC marker " + String.valueOf(markerId));
		Intent intent = new Intent(mMapView.getContext(), ACMarkerInfoActivity.class);
		intent.putExtra("com.ixvimex.ACMarkerInfo.marker_id", markerId);
		mMapView.getContext().startActivity(intent);
	}

	@Override
	public final void onClose() {
		super.onClose();
	}
	
	@Override
	public final void onOpen(Object object) {
		// Any existing children of mMapView are passed to b_2.a before the new content is filled in.
		if (mMapView.getChildCount() > 0) org.osmdroid.bonuspack.overlays.InfoWindow.closeAllInfoWindowsOn(mMapView);
        // The cast assumes onOpen is given only AcMarker items; any other object throws
        // ClassCastException here.
        AcMarker item = (AcMarker)object;
        String title = item.getTitle();
        String text = item.poi.getField(AcMode.DESCRIPTION);
        long poiId = item.poi.getFeatureId();
        // A marker without a title shows an empty name.
        if (title == null) title = "";
        nameView = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoACMarkerName);
        ((TextView) mView.findViewById(ResourceIds.textViewQuickInfoACMarkerName)).setText(title);
        nameView.setOnClickListener(new ReloadClickListener(this));
        String url = item.getSnippet();
        if (url == null) url = "";
        Html.fromHtml(url);
        descriptionView = (TextView) mView.findViewById(ResourceIds.textViewQuickInfoACMarkerDescription);
        ((TextView) mView.findViewById(ResourceIds.textViewQuickInfoACMarkerDescription)).setText(text);
        descriptionView.setOnClickListener(new RetryClickListener(this));
        infoButton = (ImageButton) mView.findViewById(ResourceIds.imageButtonQuickInfoACMarkerInfo);
        // The listeners are replaced on each open, so the info button always carries the feature
        // id of the marker shown now.
        infoButton.setOnClickListener(new ItemClickListener(this, poiId));
	}

}
