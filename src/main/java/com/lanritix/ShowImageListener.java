/*
 * Opens the image screen for the balloon's current object. It passes the full item list and an
 * image path built from the tiles directory and the object's description.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

import com.ixvimex.appconfig.AppConstants;

final class ShowImageListener implements View.OnClickListener {

    final MapObjectInfoBalloon balloon;

    ShowImageListener(MapObjectInfoBalloon balloon) {
        this.balloon = balloon;
    }

    @Override
    public final void onClick(View view) {
        MapObjectInfoBalloon current = balloon;
        Intent intent = new Intent(current.context, MapObjectShowImageActivity.class);
        intent.putExtra("com.ixvimex.mapObjecList", current.items);
        // The description is read as a file name under vTilesDir; for example, photo.jpg becomes
        // vTilesDir/photo.jpg.
        intent.putExtra("com.ixvimex.mapObjectImage", AppConstants.vTilesDir + "/" + current.item.description);
        current.context.startActivity(intent);
    }

}
