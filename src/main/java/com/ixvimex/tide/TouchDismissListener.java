/*
 * Touch handler for the balloon's root view: it closes the balloon when the finger is released and
 * consumes every touch event it receives.
 */
package com.ixvimex.tide;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
    final QuickInfoBalloon balloon;

    TouchDismissListener(QuickInfoBalloon quickBallon) {
        balloon = quickBallon;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            balloon.close();
        }
        return true;
    }
}
