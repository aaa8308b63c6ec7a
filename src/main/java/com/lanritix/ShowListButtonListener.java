package com.lanritix;

import android.content.Intent;
import android.view.View;

/**
 * Opens the object list with every item from the balloon, then calls close() on it.
 */
final class ShowListButtonListener implements View.OnClickListener {

    final MapObjectInfoBalloon balloon;

    ShowListButtonListener(MapObjectInfoBalloon balloon) {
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
