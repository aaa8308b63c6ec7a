/*
 * Reloads the map presentation off the UI thread, then refreshes the map fragment's tiles and
 * views. doInBackground works only through the MapnikInterface singleton and fetches it again for
 * each call. onPostExecute uses the fragment's dialog, tile cache and views, and calls
 * getActivity() on it, so the fragment must still be attached when the task ends.
 */
package com.lanritix;

import android.os.AsyncTask;
import android.util.Log;

import com.ixvimex.support.MapnikInterface;
import com.ixvimex.tiles.CombinedOverlay;

/**
 * Raw AsyncTask, so the parameters, progress and result are all Object.
 */
final class RedrawTask extends AsyncTask {

    final MapFragment mapFragment;

    RedrawTask(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    /**
     * The byte argument is unused and only gives a second constructor.
     */
    RedrawTask(MapFragment mapFragment, byte b) {
        this(mapFragment);
    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        // The result is always false, and onPostExecute does not read it.
        Boolean flag = Boolean.valueOf(false);
        if (MapnikInterface.get() != null) {
            // Drawing is disabled before the reload. Both calls are skipped when get() returns
            // null.
            MapnikInterface.get().disableDrawing();
            MapnikInterface.get().reloadPresentation();
            Log.i("MAPINTERFACE", "EXecuted set Presentation");
        }
        return flag;
    }

    @Override
    protected final void onPostExecute(Object aobject) {
        // Runs on the UI thread after the reload: closes the dialog, reloads the tile cache, then
        // redraws.
        if (mapFragment.progressDialog != null) {
            mapFragment.progressDialog.dismiss();
            // Clearing the field lets later code see that no dialog is open.
            mapFragment.progressDialog = null;
        }
        mapFragment.getActivity().setRequestedOrientation(2);
        CombinedOverlay tileCache = mapFragment.tileCache;
        mapFragment.getActivity();
        // The cache is reloaded before resetTiles, so the reset works on the reloaded cache.
        tileCache.reload();
        mapFragment.resetTiles();
        if (mapFragment.hyperMode) {
            mapFragment.hyperMapView.presenting = true;
            mapFragment.hyperMapView.postInvalidate();
        } else {
            // Without hyper mode, only the main map is redrawn.
            mapFragment.mapView.postInvalidate();
        }
        Log.i("MAPINTERFACE", "Stop set Presentation");
    }

}
