package com.lanritix;

import android.view.View;

import com.ixvimex.support.MapnikInterface;

/**
 * Asks the map view's controller to zoom in when the button is clicked.
 */
final class ZoomInClickListener implements View.OnClickListener {
	final MapFragment fragment;
	ZoomInClickListener(MapFragment fragment) { this.fragment = fragment; }
	@Override
    public final void onClick(View v) {
    	if(MapnikInterface.size<1024) { this.fragment.getActivity().finish(); }
    	this.fragment.mapView.getController().zoomIn();
	}
}
