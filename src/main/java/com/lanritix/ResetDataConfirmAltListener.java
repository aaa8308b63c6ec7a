/*
 * Dialog confirmation handler that deletes the tile directory at AppConstants.vTilesDir, then
 * reruns initialization with a new InitializeTask. The delete is called before execute(), so the
 * task starts after the deletion call.
 */
package com.lanritix;

import android.content.DialogInterface;

import com.ixvimex.appconfig.AppConstants;

import java.io.File;

final class ResetDataConfirmAltListener
implements DialogInterface.OnClickListener
{
    final MainActivity owner;

    ResetDataConfirmAltListener(MainActivity mainactivity)
    {
        owner = mainactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        MainActivity.deleteDirectory(new File(AppConstants.vTilesDir ) );
        (new InitializeTask(owner)).execute(new Void[0]);
    }
}
