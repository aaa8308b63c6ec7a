package com.lanritix;

import android.view.View;

import com.ixvimex.tiles.TileOverlay;

import java.util.ArrayList;

final class AbortDownloadClickListener
implements android.view.View.OnClickListener
{
	final MapFragment owner;

    AbortDownloadClickListener(MapFragment mapfragment)
    {
        owner = mapfragment;
    }

    /**
     * Sets the prompt flag and cancels downloads. Then it counts overlays still marked selected
     * into the static selectedCount.
     */
    public final void onClick(View view)
    {
        owner.downloadPromptShown = true;
        owner.cancelDownloads();
        ArrayList arraylist = new ArrayList();
        // The unchecked cast throws if visibleItems holds anything other than TileOverlay.
        for(TileOverlay overlayitem2 : (ArrayList<TileOverlay>)owner.visibleItems)
        {
            if(overlayitem2.selected )
                arraylist.add(overlayitem2);
        }

        MapFragment.selectedCount = arraylist.size();
        owner.tapZoneText.setText(" Aborting Download ... ");
    }
}
