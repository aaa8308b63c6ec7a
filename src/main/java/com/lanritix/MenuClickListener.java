/*
 * Passes any click to the map menu as result code 14, whichever view was clicked.
 */
package com.lanritix;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    final MapMenu menu;

    MenuClickListener(MapMenu mapMenu) {
        menu = mapMenu;
    }

    @Override
    public void onClick(View v) {
        menu.notifyResult(14);
    }
}
