package com.ixvimex.tide;

import android.view.View;

/**
 * Broadcast an intent to ask for a running simulation
 */
final class PlaySimulationListener implements View.OnClickListener {
    final QuickInfoBalloon balloon;

    PlaySimulationListener(QuickInfoBalloon quickBallon) {
        balloon = quickBallon;
    }

    @Override
    public final void onClick(View view) {
        // The broadcast carries no station data, only the action.
        balloon.startSimulation();
        balloon.close();
    }
}
