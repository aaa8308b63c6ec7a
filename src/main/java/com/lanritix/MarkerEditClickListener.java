/*
 * Starts editing the route behind the tapped info window, or warns that another edit is active.
 * The warning dialog is built on the activity of RouteManager's active instance. It uses the
 * TerraMap texts for that app type, and its OK handler only closes it.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.view.View;

import com.ixvimex.appconfig.AppConstants;

final class MarkerEditClickListener implements View.OnClickListener
{
    final QuickInfoWindow quickInfoWindow;

    MarkerEditClickListener(QuickInfoWindow window) {
        quickInfoWindow = window;
    }

    @Override
    public void onClick(View view)
    {
        // Only one edit session at a time; a second request only shows a notice and does not call
        // close().
        if (RouteManager.getInstance().isEditing())
        {
            // The dialog's context comes from getActiveInstance(), while the editing check uses
            // getInstance().
            AlertDialog.Builder builder = new AlertDialog.Builder(RouteManager.getActiveInstance().activity);
            if (!AppConstants.appType.equals("TerraMap")) {
                builder.setMessage(StringIds.already_editing).setTitle(StringIds.cannot_start_editing).setIcon(DrawableIds.gec_share);
            } else {
                builder.setMessage(StringIds.already_editing_terra).setTitle(StringIds.cannot_start_editing_terra).setIcon(DrawableIds.gec_share);
            }
            builder.setPositiveButton(StringIds.ok, new AlreadyEditingDialogListener(this));
            builder.create().show();
        }
        else
        {
            // The route comes from stopItem, which onOpen sets, so the window must have been
            // opened before this click.
            RouteManager.getInstance().startEditSession(quickInfoWindow.stopItem.route);
            quickInfoWindow.close();
        }
    }
}
