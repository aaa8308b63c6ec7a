package com.ixvimex.tide;

import c.d_2;

/**
 * Callback at the end of the tide file load
 */
final class TideLoadCallback extends d_2 {
    final TideManager manager;

    /**
     * Only the data callback stores anything, so if loading fails, tideData stays null.
     */
    @Override
    public final void a() {
    }

    @Override
    public final void a(Object tide){
        //save the loaded tide data
        manager.tideData = ((andxtidelib.b_2) tide);

    }

    @Override
    public final void a(Throwable error){
    }

    TideLoadCallback(TideManager tm){
        super();
        manager=tm;

    }
}
