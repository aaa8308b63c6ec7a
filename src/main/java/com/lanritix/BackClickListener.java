/*
 * Closes the coordinate editor without saving: it removes the fragment, then pops the back stack.
 * It never sets dataChanged, so after a back press onPause() sends no callback.
 */
package com.lanritix;

import android.view.View;

final class BackClickListener
        implements View.OnClickListener {

    final MarkerCoordinatesFragment fragment;

    BackClickListener(MarkerCoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        // remove fragment & detach
        fragment.getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        // return to previous screen in stack
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
