package com.lanritix;

import android.view.View;

import com.ixvimex.support.MapnikInterface;

/**
 * Asks the map view's controller to zoom out when the button is clicked.
 */
final class ZoomOutClickListener implements View.OnClickListener {
	final MapFragment fragment;
	ZoomOutClickListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
    public final void onClick(View v) {
    	if(MapnikInterface.size<1024) { fragment.getActivity().finish(); }
    	fragment.mapView.getController().zoomOut();
	}
}
