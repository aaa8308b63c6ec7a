/*
 * Handles the cancel-download button: marks the prompt as shown, stops the downloads, records how
 * many visible tiles are still selected and shows an aborting message.
 */
package com.lanritix;

import android.view.View;

import com.ixvimex.tiles.DownloadableTile;

import java.util.ArrayList;

final class CancelDownloadClickListener
implements android.view.View.OnClickListener
{
	final MapFragment owner;

    CancelDownloadClickListener(MapFragment mapfragment)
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
        // The list is built only to be counted; its size is the only value kept.
        ArrayList arraylist = new ArrayList();
        // The unchecked cast throws if visibleItems holds anything other than DownloadableTile.
        for(DownloadableTile overlayitem2 : (ArrayList<DownloadableTile>)owner.visibleItems)
        {
            if(overlayitem2.selected )
                arraylist.add(overlayitem2);
        }

        // selectedCount is static, so every MapFragment shares the same count.
        MapFragment.selectedCount = arraylist.size();
        owner.tapZoneText.setText(" Aborting Download ... ");
    }
}
