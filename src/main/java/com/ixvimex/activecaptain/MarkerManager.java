/*
 * Holds an osmdroid map view and a bounding box owned by this manager; clearMarkers strips marker
 * overlays from the view and resets the box's dirty flag.
 */
package com.ixvimex.activecaptain;

import android.util.Log;

import org.osmdroid.views.MapView;

/**
 * Manage marker drawing
 */
public final class MarkerManager {
    public MapView mapView;
    public BoundingBox bounds;

    /**
     * Reference to the map view
     */
    public MarkerManager(MapView mapView) {
        super();

        this.mapView = mapView;
        bounds = new BoundingBox(this);
    }

    /**
     * This routine removes displayed markers
     */
    public final void clearMarkers() {
        int markerCount = 0, elementCount = 0;
        int listSize = mapView.getOverlays().size();
        int index = 0;

        for (int scanned = 0; scanned < listSize; scanned++) {
            elementCount++;

            // Only remove marker overlays
            if (mapView.getOverlays().get(index).getClass() == AcMarker.class) {
                mapView.getOverlays().remove(index);
                markerCount++;
            } else {
                index++;
            }
        }
        bounds.dirty = false;

        Log.i("ACManager", String.format("Cleanded %d marker on %d inspected and %d found", markerCount, elementCount, listSize));
    }
}
