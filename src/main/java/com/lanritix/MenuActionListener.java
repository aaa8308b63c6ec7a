/*
 * Click handler that passes result code 14 to its menu through notifyResult, whichever view was
 * clicked.
 */
package com.lanritix;

import android.view.View;

final class MenuActionListener implements View.OnClickListener {

    final MapMenu menu;

    MenuActionListener(MapMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        menu.notifyResult(14);
    }

}
