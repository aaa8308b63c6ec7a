/*
 * Forwards a tap to MapMenu.notifyResult with code 15, after a verbose log entry.
 */
package com.lanritix;

import android.util.Log;
import android.view.View;

final class SaveTrackClickListener implements View.OnClickListener{

	final MapMenu trackFragment;
	
	SaveTrackClickListener(MapMenu trackFragment)
	{
		super();
		this.trackFragment = trackFragment;
	}
	
	
	@Override
	public final void onClick(View view)
	{
		Log.v("TAG", "salva traccia");
		trackFragment.notifyResult(15);
	}
	
}
