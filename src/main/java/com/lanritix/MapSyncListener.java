/*
 * Mirrors a secondary level map's moves onto the main map. A scroll copies its center across. A
 * zoom maps its level back to a main-map zoom.
 */
package com.lanritix;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import com.ixvimex.hyperview.LevelMapView;
import org.osmdroid.util.GeoPoint;

final class MapSyncListener implements MapListener {

    final MapFragment mapFragment;

    MapSyncListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final boolean onScroll(ScrollEvent event) {
        GeoPoint center = (GeoPoint) event.getSource().getMapCenter();
        GeoPoint oldCenter = (GeoPoint) mapFragment.mapView.getMapCenter();
        // setCenter is skipped when the main map already has this exact center.
        if (oldCenter.getLatitude() != center.getLatitude() || oldCenter.getLongitude() != center.getLongitude()) {
            mapFragment.mapView.getController().setCenter(center);
        }
        return false;
    }

    @Override
    public final boolean onZoom(ZoomEvent event) {
        mapFragment.updateScaleText();
        // levelIndex is added to the source zoom only when positive. For example, 10 + 2 sets the main
        // map to 12.
        if (((LevelMapView) event.getSource()).levelIndex > 0) {
            int zoom = event.getSource().getZoomLevel() + ((LevelMapView) event.getSource()).levelIndex;
            // setZoom is skipped when the main map already has the computed zoom.
            if (zoom != mapFragment.mapView.getZoomLevel()) {
                mapFragment.mapView.getController().setZoom(zoom);
            }
        }
        return false;
    }

}
