package com.lanritix;

import android.content.Intent;
import android.view.View;

/**
 * Opens the object list with all of the balloon's items, then calls close() on the balloon.
 */
final class ShowListCoordinatesListener implements View.OnClickListener {

    final MapObjectInfoBalloon balloon;

    ShowListCoordinatesListener(MapObjectInfoBalloon balloon) {
        this.balloon = balloon;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(balloon.context, MapObjectListActivity.class);
        intent.putExtra("com.ixvimex.mapObjecList", balloon.items);
        balloon.context.startActivity(intent);
        balloon.close();
    }

}
