/*
 * Click handler for the info bubble's name text. A stored preference flag picks the target screen:
 * either MapObjectShowImageActivity with the image extra set to "Legend", or MapObjectListActivity
 * with the bubble's map objects. All state is read from the owning MapObjectInfoBubble.
 */
package com.lanritix;

import android.content.Intent;
import android.view.View;

final class InfoBubbleClickListener implements View.OnClickListener {

    final MapObjectInfoBubble owner;

    InfoBubbleClickListener(MapObjectInfoBubble thisOwner){
        this.owner = thisOwner;
    }

    @Override
    public void onClick(View v) {

        boolean isLegendOn = this.owner.prefs.getBoolean("extraIsOn", false);

        if (isLegendOn) {
            final Intent mapObjectImageIntent = new Intent(this.owner.context, MapObjectShowImageActivity.class);
            mapObjectImageIntent.putExtra("com.ixvimex.mapObjectImage", "Legend");
            this.owner.context.startActivity(mapObjectImageIntent);
        } else {
            final Intent mapObjectListIntent = new Intent(this.owner.context, MapObjectListActivity.class);
            mapObjectListIntent.putExtra("com.ixvimex.mapObjecList", this.owner.mapObjects);
            this.owner.context.startActivity(mapObjectListIntent);
            // The bubble is closed only in the list branch; showing the legend leaves it open.
            this.owner.close();

        }
    }

}
