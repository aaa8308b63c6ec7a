/*
 * Starts initialization again with a new InitializeTask when a dialog button is clicked. A new
 * instance is needed because an AsyncTask can execute only once.
 */
package com.lanritix;

import android.content.DialogInterface;

final class RetryInitOnClickListener
implements DialogInterface.OnClickListener
{
    final MainActivity owner;

    RetryInitOnClickListener(MainActivity mainactivity)
    {
        owner = mainactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        (new InitializeTask(owner)).execute(new Void[0]);
    }
}
