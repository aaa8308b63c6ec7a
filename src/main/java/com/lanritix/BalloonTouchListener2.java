package com.lanritix;

import android.view.MotionEvent;
import android.view.View;

final class BalloonTouchListener2 implements View.OnTouchListener{
  final QuickInfoBalloon2 balloon; 
  BalloonTouchListener2(QuickInfoBalloon2 balloon){
	  this.balloon = balloon;
  }
  @Override
  public final boolean onTouch(View v,MotionEvent event){
	if (event.getAction()==MotionEvent.ACTION_UP){
	    this.balloon.close(); 
	}
	// Returning true consumes every touch on the view; close() runs only on ACTION_UP.
	return true;
  }
}
