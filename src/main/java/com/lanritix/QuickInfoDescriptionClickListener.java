/*
 * Handles a tap on the balloon's description text by opening the map object list and then closing
 * the balloon.
 */
package com.lanritix;

import android.view.View;

final class QuickInfoDescriptionClickListener
    implements View.OnClickListener
{
	final QuickInfoBalloon balloon;
	QuickInfoDescriptionClickListener(	QuickInfoBalloon balloon)
    {
    	this.balloon = balloon;
    }

	@Override
	public void onClick(View view) {		
		QuickInfoBalloon.showObjectList(balloon);
		balloon.close();
	}
}
