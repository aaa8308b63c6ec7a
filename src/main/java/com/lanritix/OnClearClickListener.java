package com.lanritix;

import android.view.View;

/**
 * Click handler that hands the bubble it was built with to MapObjectInfoBubble.clear.
 */
final class OnClearClickListener implements View.OnClickListener {

    final MapObjectInfoBubble owner;

    OnClearClickListener(MapObjectInfoBubble owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        MapObjectInfoBubble.clear(owner);
    }
}
