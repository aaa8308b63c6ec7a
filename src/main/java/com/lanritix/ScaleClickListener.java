/*
 * Toggles distance measuring on the map from the scale control and gives the control a background
 * that matches the new state.
 */
package com.lanritix;

import android.view.View;

final class ScaleClickListener implements View.OnClickListener {

    /**
     * The fragment whose overlayHelper and scaleLayout are read at each click.
     */
    final MapFragment mapFragment;

    ScaleClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(View pView) {
        // The background follows the state before toggling: not enabled now means it turns on, so
        // the pressed look is shown.
        if (!mapFragment.overlayHelper.measuring) {
            mapFragment.scaleLayout.setBackgroundResource(DrawableIds.rounded_rettangle_button_pressed);
        } else {
            mapFragment.scaleLayout.setBackgroundResource(DrawableIds.bottone_rettangolo_cambia);
        }
        mapFragment.overlayHelper.toggleMeasure();
    }

}
