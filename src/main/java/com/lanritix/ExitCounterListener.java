/*
 * Dialog click handler that adds one to MainActivity's shared attemptCount and finishes the
 * activity when that count reaches two.
 */
package com.lanritix;

import android.content.DialogInterface;

final class ExitCounterListener
implements DialogInterface.OnClickListener
{
    final MainActivity owner;

    ExitCounterListener(MainActivity mainactivity)
    {
        owner = mainactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        owner.attemptCount++;
        // The count is shared with the licence callback and InitFinishRunnable, so this click may
        // be the second event.
        if(owner.attemptCount >= 2)
            owner.finish();
    }
}
