package com.ixvimex.hyperview;

import android.os.Handler;
import android.os.Message;

public final class ViewRefreshHandler extends Handler {
	
    private final HyperView owningView;

    public ViewRefreshHandler(HyperView owner)
    {
        owningView = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Only code 0 does anything: it sets redrawPending before invalidate. Every other code is
        // dropped.
        switch(msg.what)
        {
        default:
            break;

        case 0:
        	owningView.redrawPending = true;
            owningView.invalidate();
            break;
        }
    }
}
