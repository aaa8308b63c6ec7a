/*
 * First step of deleting all downloaded maps: a click shows a confirmation dialog, and its single
 * button hands the deletion to DeleteAllMapsConfirmListener.
 */
package com.lanritix;

import android.app.AlertDialog;
import android.view.View;

final class DeleteAllMapsClickListener implements View.OnClickListener {
    final GlobalSettingsFragment settingsFragment;

    DeleteAllMapsClickListener(GlobalSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.getActivity());
        builder.setMessage(StringIds.map_delete_all_quest).setTitle(StringIds.mappe_scaricate);
        // Passing this gives the confirm listener access to settingsFragment.
        builder.setPositiveButton(StringIds.map_delete_all, new DeleteAllMapsConfirmListener(this));
        builder.create().show();
    }
}
