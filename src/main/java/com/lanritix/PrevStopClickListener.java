/*
 * Click handler for the previous-stop button, mirroring the next-stop one: it moves the active
 * stop back by one, or ends navigation when the first stop is active. The outer buttons are reset
 * to round_button, and the three buttons are relabeled i, i+1 and i+2 for the new index i. An edge
 * button gets the pause icon before the session selects the stop and updates the distance.
 */
package com.lanritix;

import android.view.View;
import android.widget.Button;

import org.osmdroid.util.GeoPoint;

final class PrevStopClickListener implements View.OnClickListener {
    final RouteManager owner;

    PrevStopClickListener(RouteManager routeManager)
    {
        this.owner = routeManager;
    }
    public final void onClick(View paramView) {
        // route.activeStop is the current stop index and is kept equal to the value passed to
        // setSelectedIndex.
        int i = Integer.valueOf(owner.session.route.activeStop);
        // Index 0 has no earlier stop, so the session ends and nothing is relabeled.
        if (i == 0)
        {
            owner.stopNavigationSession(owner.session);
            return;
        }
        if (i > 0)
        {
            owner.session.route.activeStop = (Integer.valueOf(owner.session.route.activeStop).intValue() - 1);
            i--;
        }
        ((Button)owner.navPanel.findViewById(ResourceIds.prev_routestop)).setBackgroundResource(DrawableIds.round_button);
        ((Button)owner.navPanel.findViewById(ResourceIds.next_routestop)).setBackgroundResource(DrawableIds.round_button);
        ((Button)owner.navPanel.findViewById(ResourceIds.prev_routestop)).setText(String.format("%d", new Object[] { Integer.valueOf(i) }));
        ((Button)owner.navPanel.findViewById(ResourceIds.target_routestop)).setText(String.format("%d", new Object[] { Integer.valueOf(i + 1) }));
        ((Button)owner.navPanel.findViewById(ResourceIds.next_routestop)).setText(String.format("%d", new Object[] { Integer.valueOf(i + 2) }));
        // Example: activeStop 1 becomes 0 and the labels read 0, 1, 2, so the previous button
        // shows pause with no text.
        if (i == 0)
        {
            ((Button)owner.navPanel.findViewById(ResourceIds.prev_routestop)).setBackgroundResource(DrawableIds.pause);
            ((Button)owner.navPanel.findViewById(ResourceIds.prev_routestop)).setText("");
        }
        else if (i == owner.session.stopMarkers.size() - 1)
        {
            ((Button)owner.navPanel.findViewById(ResourceIds.next_routestop)).setBackgroundResource(DrawableIds.pause);
            ((Button)owner.navPanel.findViewById(ResourceIds.next_routestop)).setText("");
        }
        owner.session.setSelectedIndex(i);
        owner.session.updateDistance((GeoPoint) null);
    }
}
