/*
 * Keeps map state in step after each scroll or zoom of the main map. Both handlers can switch to
 * download mode when the view leaves known tiles and the bundle isn't ready. Both then refresh the
 * tile grid and overlays, save the new center or zoom to preferences, and push it to the
 * hyper-mode views. onScroll also turns off location following once the last fix is 20 or more
 * pixels from the map center, resetting map rotation and the saved GPS status.
 */
package com.lanritix;

import android.content.SharedPreferences;
import android.util.Log;

import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.MapBundle;

import java.util.Iterator;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.osmdroid.util.GeoPoint;

final class MapStateListener implements MapListener {

    final MapFragment mapFragment;

    /**
     * Pixel distance between the last fix and the map center from the latest scroll, or 0 when no
     * GPS mode is on.
     */
    private float distanceRatio;

    MapStateListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
        distanceRatio = 0.0F;
    }

    @Override
    public final boolean onScroll(ScrollEvent event) {
        // Starts at 1, so entry 0 of mapViews is not re-centered, matching
        // InitialViewportListener.
        int hyperIndex = 1;
        if (!mapFragment.controlsHidden && mapFragment.isOutsideKnownTiles()) {
            MapBundle.getInstance();
            if (!MapBundle.isReady()) {
                // controlsHidden is set before entering download mode, so later events skip this
                // check while it stays true.
                mapFragment.controlsHidden = true;
                mapFragment.enterDownloadMode();
            }
        }
        mapFragment.updateTileGrid(mapFragment.controlsHidden);
        // Reset before each measurement; the no-fix branch below adds to this value.
        distanceRatio = -1F;
        if (mapFragment.gpsMode != 0) {
            GeoPoint mapCenter = (GeoPoint) mapFragment.mapView.getMapCenter();
            MyLocationNewOverlay overlayHelper = mapFragment.locationOverlay;
            GeoPoint location;
            if (overlayHelper.getLastFix() == null) {
                location = null;
            } else {
                location = new GeoPoint(overlayHelper.getLastFix());
            }
            if (location != null) {
                org.osmdroid.views.Projection projection = mapFragment.mapView.getProjection();
                // Meters divided by meters per pixel gives pixels. For example, 100 m at 4 m/px
                // gives 25, which passes the threshold of 20.
                distanceRatio = (float) location.distanceTo(mapCenter) / (float) org.osmdroid.util.TileSystem.GroundResolution(projection.getBoundingBox().getCenter().getLatitude(), projection.getZoomLevel());
            } else {
                // With no fix this gives 20 + (-1) = 19, just under the threshold, so following
                // stays on.
                distanceRatio = 20F + distanceRatio;
            }
            // stop following the location once the map was scrolled far enough away from it
            if (distanceRatio >= 20F && mapFragment.gpsMode != 0) {
                Log.i("MapFragmentClass", "Disable FOLLOW: " + distanceRatio);
                mapFragment.locationOverlay.disableFollowLocation();
                mapFragment.centerButton.setImageResource(DrawableIds.tracking_a);
                mapFragment.centerButton.setBackgroundResource(DrawableIds.bottone_cerchio_cambia);
                // Only mode 2 has its sensors unregistered and every map's orientation set back to
                // 0.
                if (mapFragment.gpsMode == 2) {
                    mapFragment.registerSensors(false);
                    if (mapFragment.hyperMode) {
                        Iterator it = mapFragment.mapViews.iterator();
                        while (it.hasNext()) {
                            ((org.osmdroid.views.MapView) it.next()).setMapOrientation(0.0F);
                        }
                        mapFragment.hyperMapView.setMapOrientation(0.0F);
                    } else {
                        mapFragment.mapView.setMapOrientation(0.0F);
                    }
                }
                // Saving gpsStatus as 0 keeps following off the next time it is read.
                mapFragment.gpsMode = 0;
                mapFragment.preferences.edit().putInt("gpsStatus", mapFragment.gpsMode).apply();
                // When the hyper_y preference is 2, hyper mode is applied again with its current
                // value.
                if (mapFragment.hyperMode && mapFragment.preferences.getInt("hyper_y", 0) == 2) {
                    mapFragment.setHyperMode(mapFragment.hyperMode, mapFragment.getActivity());
                }
            }
        } else {
            distanceRatio = 0.0F;
        }
        // The center is saved as E6 integers under the keys InitialViewportListener reads when the
        // map is next laid out.
        SharedPreferences.Editor editor = mapFragment.preferences.edit();
        org.osmdroid.api.IGeoPoint center = mapFragment.mapView.getMapCenter();
        editor.putInt("centerLat", center.getLatitudeE6());
        editor.putInt("centerLon", center.getLongitudeE6());
        editor.apply();
        if (mapFragment.hyperMode) {
            Log.d("HYPER", "CENTER FOR HYPER");
            // Copies the main center to each secondary view and to hyperMapView so they all stay
            // on one point.
            while (hyperIndex < mapFragment.mapViews.size()) {
                ((org.osmdroid.views.MapView) mapFragment.mapViews.get(hyperIndex)).getController().setCenter(center);
                hyperIndex++;
            }
            mapFragment.hyperMapView.getController().setCenter(center);
        }
        mapFragment.updateActiveCaptainOverlay();
        if (AppConstants.tidesFlag.equals("True")) {
        	mapFragment.updateTideOverlay();
        }
        return false;
    }

    @Override
    public final boolean onZoom(ZoomEvent event) {
        // firstLaunch (never cleared) lets this handler skip the bundle check, which the other handler
        // always runs.
        if (!mapFragment.firstLaunch && !mapFragment.controlsHidden && mapFragment.isOutsideKnownTiles()) {
            MapBundle.getInstance();
            if (!MapBundle.isReady()) {
                mapFragment.controlsHidden = true;
                mapFragment.enterDownloadMode();
            }
        }
        mapFragment.updateScaleText();
        mapFragment.updateTileGrid(mapFragment.controlsHidden);
        // The zoom is saved so InitialViewportListener can restore it.
        mapFragment.preferences.edit().putInt("zoomLevel", mapFragment.mapView.getZoomLevel()).apply();
        if (mapFragment.hyperMode) {
            // Each level view is one zoom below the previous one. For example, main zoom 12 with
            // three mapViews gives views 1 and 2 zooms 11 and 10, and hyperMapView 12 - 3 + 1 =
            // 10.
            mapFragment.hyperMapView.getController().setZoom(mapFragment.mapView.getZoomLevel() - mapFragment.mapViews.size() + 1);
            for (int i = 1; i < mapFragment.mapViews.size(); i++) {
                ((org.osmdroid.views.MapView) mapFragment.mapViews.get(i)).getController().setZoom(mapFragment.mapView.getZoomLevel() - i);
            }
        }
        mapFragment.updateActiveCaptainOverlay();
        if (AppConstants.tidesFlag.equals("True")) {
        	mapFragment.updateTideOverlay();
        }
        // The download icon is refreshed only while the controls are shown.
        if (!mapFragment.controlsHidden) {
        	mapFragment.updateDownloadIcon();
        }
        return false;
    }

}
