/*
 * Starts initialization again with a new InitializeTask when a dialog is cancelled. A new instance
 * is needed because an AsyncTask can execute only once.
 */
package com.lanritix;

import android.content.DialogInterface;

final class RetryInitOnCancelListener
implements DialogInterface.OnCancelListener
{
    final MainActivity owner;

    RetryInitOnCancelListener(MainActivity mainactivity)
    {
        owner = mainactivity;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        (new InitializeTask(owner)).execute(new Void[0]);
    }
}
