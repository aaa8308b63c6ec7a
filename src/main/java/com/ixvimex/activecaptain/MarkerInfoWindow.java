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
	 * The touch listener attached here consumes every touch on h.
	 */
	public MarkerInfoWindow(int layoutResId, org.osmdroid.views.MapView mapView) {
		super(layoutResId, mapView);
		h.setOnTouchListener(new MarkerInfoTouchListener(this));
	}

	void openMapObjectList() {
		Intent intent = new Intent(h.getContext(), MapObjectListActivity.class);
		h.getContext().startActivity(intent);
	}

	/**
	 * The receiving activity must read the id under this same extra key.
	 */
	void openMarkerInfo(long markerId) {
		Log.i("ACMarkerInfoWindow", "Request to show info window of AC marker " + String.valueOf(markerId));
		Intent intent = new Intent(j_2.getContext(), ACMarkerInfoActivity.class);
		intent.putExtra("com.ixvimex.ACMarkerInfo.marker_id", markerId);
		j_2.getContext().startActivity(intent);
	}

	@Override
	public final void a() {
		super.a();
	}
	
	@Override
	public final void a(Object object) {
		// Any existing children of j_2 are passed to b_2.a before the new content is filled in.
		if (j_2.getChildCount() > 0) org.osmdroid.bonuspack.overlays.InfoWindow.a(j_2);
        // The object must be an AcMarker, or this cast throws.
        AcMarker item = (AcMarker)object;
        String title = item.getTitle();
        String text = item.poi.getText(PoiTextField.DESCRIPTION);
        long poiId = item.poi.getId();
        // A null title is shown as empty text.
        if (title == null) title = "";
        nameView = (TextView) h.findViewById(ResourceIds.textViewQuickInfoACMarkerName);
        ((TextView) h.findViewById(ResourceIds.textViewQuickInfoACMarkerName)).setText(title);
        // Each call fits new listeners, replacing those from the previous marker.
        nameView.setOnClickListener(new ReloadClickListener(this));
        String url = item.getSnippet();
        if (url == null) url = "";
        Html.fromHtml(url);
        descriptionView = (TextView) h.findViewById(ResourceIds.textViewQuickInfoACMarkerDescription);
        ((TextView) h.findViewById(ResourceIds.textViewQuickInfoACMarkerDescription)).setText(text);
        descriptionView.setOnClickListener(new RetryClickListener(this));
        infoButton = (ImageButton) h.findViewById(ResourceIds.imageButtonQuickInfoACMarkerInfo);
        // The poi id is captured now, so the button opens the marker shown at this call.
        infoButton.setOnClickListener(new ItemClickListener(this, poiId));
	}

}
