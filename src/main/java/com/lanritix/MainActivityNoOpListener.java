/*
 * Dialog button handler that does nothing. The dialog closes through its standard button behavior
 * alone.
 */
package com.lanritix;

import android.content.DialogInterface;

final class MainActivityNoOpListener
implements DialogInterface.OnClickListener
{
    final MainActivity owner;

    MainActivityNoOpListener(MainActivity mainactivity)
    {
        owner = mainactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
