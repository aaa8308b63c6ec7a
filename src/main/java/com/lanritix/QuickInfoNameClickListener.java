/*
 * Handles a tap on the balloon's track name the same way as the description: opens the map object
 * list, then closes the balloon.
 */
package com.lanritix;

import android.view.View;

final class QuickInfoNameClickListener
    implements View.OnClickListener{
	final QuickInfoBalloon balloon;
	QuickInfoNameClickListener(	QuickInfoBalloon balloon)
    {
    	this.balloon = balloon;
    }
	

	@Override
	public void onClick(View view) {		
		QuickInfoBalloon.showObjectList(balloon);
		balloon.close();
	}
}
