package com.lanritix;

import org.osmdroid.b.a_2;
import org.osmdroid.b.b_2;
import org.osmdroid.b.c_2;
import org.osmdroid.util.GeoPoint;

final class MapSyncListener implements a_2 {

    final MapFragment mapFragment;

    MapSyncListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final boolean a(b_2 event) {
        GeoPoint center = (GeoPoint) event.a().getMapCenter();
        GeoPoint oldCenter = (GeoPoint) mapFragment.mapView.getMapCenter();
        // The center is set only when it differs, so an unchanged center causes no extra update.
        if (oldCenter.c() != center.c() || oldCenter.d() != center.d()) {
            mapFragment.mapView.getController().c(center);
        }
        return false;
    }

    @Override
    public final boolean a(c_2 event) {
        mapFragment.updateZoomControls();
        // b_3 is added to the source zoom only when positive. For example, 10 + 2 sets the main
        // map to 12.
        if (event.a().b_3 > 0) {
            int zoom = event.a().getZoomLevel() + event.a().b_3;
            if (zoom != mapFragment.mapView.getZoomLevel()) {
                mapFragment.mapView.getController().a(zoom);
            }
        }
        return false;
    }

}
