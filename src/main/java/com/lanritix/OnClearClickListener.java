package com.lanritix;

import android.view.View;

/**
 * Click handler that closes the bubble it was built with.
 */
final class OnClearClickListener implements View.OnClickListener {

    final MapObjectInfoBubble owner;

    OnClearClickListener(MapObjectInfoBubble owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.close();
    }
}
