/*
 * Positive button listener for the offline alert built by GridClickListener. It holds the listener
 * that created it, and its click leaves every flag as it was.
 */
package com.lanritix;

import android.content.DialogInterface;

/**
 * OK handler with no action, so pressing OK only closes the network alert.
 */
final class GridNetworkAlertOkListener implements DialogInterface.OnClickListener {

    final GridClickListener parent;

    GridNetworkAlertOkListener(GridClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }

}
