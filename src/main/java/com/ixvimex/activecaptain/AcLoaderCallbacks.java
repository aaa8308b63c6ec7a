/*
 * Connects the loader framework to MarkerManager. onCreateLoader returns an AcQueryTask, and
 * onLoadFinished turns each MarinaCursor row into an AcMarker on the controller's map. Results are
 * applied only while controller.bounds.dirty is false; the flag is then set true, so later results
 * are skipped until it is cleared.
 */
package com.ixvimex.activecaptain;

import android.util.Log;

import java.util.ArrayList;

public final class AcLoaderCallbacks implements android.support.v4.app.LoaderManager.LoaderCallbacks {
	final MarkerManager controller;
	public AcLoaderCallbacks(MarkerManager controller) {
		this.controller = controller;
	}

	/**
	 * Creates the loader that runs the marker database query
	 */
	
	@Override
	public final android.support.v4.content.Loader onCreateLoader(int id, android.os.Bundle args) {
        return new AcQueryTask(controller);
	}

	@Override
	public final void onLoadFinished(android.support.v4.content.Loader loader, Object o) {
		MarinaCursor cursor = (MarinaCursor)o;
		if (!controller.bounds.dirty){
			cursor.moveToFirst();
			int i=0;
			controller.clearMarkers();	
			ArrayList<AcMarker> markList = new ArrayList<AcMarker>(1500);
			while (!cursor.isAfterLast()) {
				PointOfInterest p =cursor.readMarina();
				markList.add(new AcMarker(controller.mapView,p));
				cursor.moveToNext();
				i++;
			}
			int loaded=i+1;
			// Markers are gathered first and added in one overlay-manager call, which is skipped
			// when the cursor had no rows.
			if (i>0) controller.mapView.getOverlayManager().addAll(markList);
			controller.bounds.dirty=true;		
			Log.i("ACManager","ACMarker Loaded: "+loaded);		
			controller.mapView.invalidate();
		}
    }

	@Override
	public final void onLoaderReset(android.support.v4.content.Loader loader) {
	}

	
}
