/*
 * Loader callbacks for tide stations. onCreateLoader binds a fresh StationLoadTask to the
 * TideManager, and onLoadFinished turns the loaded station list into map markers.
 * TideManager.viewState, shared with the manager, decides whether markers are rebuilt and whether
 * they count as visible. Every finished load ends with a local Gec_Event_TCEndLoading broadcast,
 * whether markers were rebuilt or not.
 */
package com.ixvimex.tide;

import android.content.Intent;
import android.support.v4.app.LoaderManager;

import com.lanritix.ApplicationContextProvider;
import com.ixvimex.appconfig.AppConstants;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class sits between android activity and the StationLoadTask
 */
//foreground callback that uses the background loader
public final class TideLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final TideManager manager;

    public TideLoaderCallbacks(TideManager tideManager) {
        manager = tideManager;
    }

    @Override
    public final android.support.v4.content.Loader onCreateLoader(int id, android.os.Bundle args) {
        // Each load gets a new task bound to the same manager.
        return new StationLoadTask(manager);
    }

    @Override
    public final void onLoadFinished(android.support.v4.content.Loader loader, Object stations) {
        // The loader result must be an ArrayList of TideStation; otherwise the cast in the loop
        // throws ClassCastException.
        ArrayList world = (ArrayList) stations;

        // Markers are rebuilt only until loaded is set. clearMarkers resets it.
        if (!manager.viewState.loaded) {
            // Clear the current station overlays
            manager.clearMarkers();
            // 1000 is only an initial capacity, and the list grows past it.
            ArrayList markers = new ArrayList(1000);

            for (Iterator iterator = world.iterator(); iterator.hasNext(); ) {
                TideStation station = (TideStation) iterator.next();
                // Names containing "(sub)" in any letter case get no marker.
                if (!station.stationInfo.name.toLowerCase().contains("(sub)")) {
                    TideMarker marker = new TideMarker(manager.mapView, station);
                    // Reference stations skip this check and keep whatever enabled state
                    // TideMarker gives them. Secondary stations below zoom zPlusThree + 2 start
                    // disabled.
                    if (!marker.tideInfo.stationInfo.reference) {
                        //this marker gets displayed only at higher zoom level
                        if (manager.mapView.getZoomLevel() < AppConstants.zPlusThree + 2) {
                            marker.setEnabled(false);
                        }else{
                            marker.setEnabled(true);
                        }
                    }
                    markers.add(marker);
                }
            }
            // All markers are added in one batch. The call is skipped when every station was
            // filtered out.
            if (markers.size() > 0) manager.mapView.getOverlayManager().addAll(markers);

            //no other update required, the data was loaded in visible portion only; a load that
            //ran before the harmonics were read leaves the area to be loaded again
            manager.viewState.loaded=manager.tideData!=null;
            // Same zoom rule as in updateStations.
            if (manager.mapView.getZoomLevel() >= AppConstants.zPlusEight) {
                // markersVisible follows the zoom at the moment the load finished: true at
                // zPlusEight or above, false below.
                manager.viewState.markersVisible=true;
            }
            else {
                manager.viewState.markersVisible=false;
            }

            manager.mapView.invalidate();

        }
        //notify that loading has ended
        Intent contentdownloadedintent = new Intent("Gec_Event_TCEndLoading");
        // Sent whether or not markers were rebuilt.
        android.support.v4.content.LocalBroadcastManager.getInstance(ApplicationContextProvider.getAppContext()).sendBroadcast(contentdownloadedintent);
    }

    /**
     * Nothing is released here. Markers stay on the map until clearMarkers removes them.
     */
    @Override
    public final void onLoaderReset(android.support.v4.content.Loader loader) {
    }
}
