/*
 * Dialog button handler that deletes the file at AppConstants.externalPath. InitializeTask
 * attaches it to the OK button of its failed-initialization alert.
 */
package com.lanritix;

import android.content.DialogInterface;

import com.ixvimex.appconfig.AppConstants;

import java.io.File;

final class DeleteFileOnClickListener
implements DialogInterface.OnClickListener
{
	final InitializeTask owner;
	
    DeleteFileOnClickListener(InitializeTask inittask)
    {
        owner = inittask;
    }

    public final void onClick(DialogInterface dialogInterface, int i)
    {
        (new File(AppConstants.externalPath)).delete();
    }
}
