/*
 * Handler bound to the looper of the thread that creates it. A message with what 0, sent from any
 * thread, marks the HyperView for redraw and invalidates it on that looper's thread.
 */
package com.ixvimex.hyperview;

import android.os.Handler;
import android.os.Message;

public final class HyperRedrawListener extends Handler {
	
    private final HyperView owningView;

    public HyperRedrawListener(HyperView owner)
    {
        owningView = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Only code 0 does anything: it sets needsRedraw before invalidate. Every other code is
        // dropped.
        switch(msg.what)
        {
        default:
            break;

        case 0:
        	owningView.needsRedraw = true;
            owningView.invalidate();
            break;
        }
    }
}
