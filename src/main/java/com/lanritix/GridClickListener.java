/*
 * Click handler that switches the map fragment between normal mode and download mode, using
 * controlsHidden as the mode flag. With controls shown and a network connection, it hides them,
 * enters download mode and draws the tile grid. Offline, it shows an alert and changes nothing.
 * With controls hidden and no visible progress bar, it leaves download mode and clears the grid.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.view.View;

import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.NetworkStatusReceiver;

final class GridClickListener implements View.OnClickListener {

    final MapFragment mapFragment;

    GridClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        // Below 1024, the activity is finished, but the rest of this method still runs in this
        // call.
        if (MapnikInterface.size < 1024) {
            mapFragment.getActivity().finish();
        }
        if (!mapFragment.controlsHidden) {
            if (NetworkStatusReceiver.isNetworkConnected()) {
                boolean flag;
                // In this branch controlsHidden is false, so flag is always true.
                if (mapFragment.controlsHidden) {
                    flag = false;
                } else {
                    flag = true;
                }
                mapFragment.controlsHidden = flag;
                // enterDownloadMode runs after the flag is set, and updateTileGrid then gets the
                // new value, true.
                mapFragment.enterDownloadMode();
                mapFragment.updateTileGrid(mapFragment.controlsHidden);
            } else {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mapFragment.getActivity());
                builder.setMessage(StringIds.network_alert_message).setTitle(StringIds.network_alert_title).setIcon(DrawableIds.icon);
                // The OK listener does nothing, so the fragment stays in its current mode.
                builder.setPositiveButton(StringIds.ok, new GridNetworkAlertOkListener(this));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        } else if (mapFragment.progressBar.getVisibility() != View.VISIBLE) {
            mapFragment.exitDownloadMode();
            // controlsHidden is true in this branch, so it becomes false.
            mapFragment.controlsHidden = mapFragment.controlsHidden ? false : true;
            mapFragment.updateTileGrid(false);
        }
    }

}
