/*
 * Click handler inside a MapMenu popup that reports result code 15 through notifyResult. The
 * menu's result listener then decides what happens.
 */
package com.lanritix;

import android.util.Log;
import android.view.View;

// salva azioni tracce

final class SaveTraceClickListener
implements View.OnClickListener
{
    final MapMenu owner;

    SaveTraceClickListener(MapMenu mapmenu)
    {
        owner = mapmenu;
    }

    public final void onClick(View view)
    {     
    	Log.v("TAG", "salva traccia");
    	owner.notifyResult(15);
    }
}
