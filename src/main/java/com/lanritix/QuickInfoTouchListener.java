package com.lanritix;

import android.view.MotionEvent;
import android.view.View;

final class QuickInfoTouchListener
        implements View.OnTouchListener {
    final QuickInfoWindow quickInfoWindow;

    QuickInfoTouchListener(QuickInfoWindow window) {
        quickInfoWindow = window;
    }

    /**
     * Returns true for every event, so all touches are consumed; only ACTION_UP calls close().
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        } else {
            quickInfoWindow.close();
            return true;
        }
    }
}
