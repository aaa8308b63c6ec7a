package com.ixvimex.tide;

import rx.Subscriber;

/**
 * Callback at the end of the tide file load
 */
final class TideLoadCallback extends Subscriber {
    final TideManager manager;

    /**
     * Only the data callback stores anything, so if loading fails, tideData stays null.
     */
    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onNext(Object tide){
        //save the loaded tide data
        manager.tideData = ((andxtidelib.HarmonicsDatabase) tide);

    }

    @Override
    public final void onError(Throwable error){
    }

    TideLoadCallback(TideManager tm){
        super();
        manager=tm;

    }
}
