/*
 * Dialog button handler that does nothing. Clicking only lets the dialog close through its
 * standard button behavior.
 */
package com.lanritix;

import android.content.DialogInterface;

final class MapActivityNoOpListener
implements DialogInterface.OnClickListener
{
    final MapActivity owner;

    MapActivityNoOpListener(MapActivity mapactivity)
    {
        owner = mapactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
