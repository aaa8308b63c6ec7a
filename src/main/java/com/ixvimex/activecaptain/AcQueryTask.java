package com.ixvimex.activecaptain;

import android.content.Context;
import android.util.Log;

import com.lanritix.ApplicationContextProvider;

/** Android Loader class to query the Active Captain points within the
 *  controller's bounds from the database in a background thread.  */
final class AcQueryTask extends com.ixvimex.support.ResultLoader {
	static Context appContext = ApplicationContextProvider.getAppContext();
	MarkerManager controller;	
	public AcQueryTask(MarkerManager c) {
		super(appContext);	
		controller=c;
	}
	
	@Override
	public final Object loadInBackground(){
		double x1, x2, y1, y2;

		Log.i("ACManager","ACMarker Start Query ");
		// Bounds are read here, on the background thread, so the query uses what the controller
		// holds when it runs, not when the task was created.
		ActiveCaptainDatabase db =	ActiveCaptainDatabase.getInstance(appContext);
		x1=controller.bounds.minX;
		y1=controller.bounds.minY;
		x2=controller.bounds.maxX;
		y2=controller.bounds.maxY;
        return db.queryMarkersInBounds(x1,y1,x2,y2);
	}
}
