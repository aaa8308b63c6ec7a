/*
 * Negative-button handler of the share dialog built in TrackManager.shareTrack: it exports and
 * shares the track files without photos.
 */
package com.lanritix;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.ixvimex.data.Track2;

final class ShareWithoutPhotosListener
implements DialogInterface.OnClickListener {
    ShareWithoutPhotosListener(TrackManager trackManager, Track2 track, Context ctxt) {
        this.trackManager = trackManager;
        this.track = track;
        this.context = ctxt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same as the photo variant except that false is passed, which keeps photos out of the KMZ
        // export; errors are only logged.
        try {
        	this.trackManager.sendTrackFiles(false, track, context);
        }
        catch (Exception ex) {
            Log.e("PROVA", ex.getMessage());
        }
    }

    final Context context;

    final Track2 track;

    final TrackManager trackManager;
}
