package com.lanritix;

// Notified when a point is added to the track being recorded
public interface TrackPointListener {
    /**
     * Called for each fix that passes the 3 m filter, whether stored or pending.
     */
    public void onTrackPointAdded(long trackId);
}
