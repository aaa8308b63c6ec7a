package com.lanritix;

import android.view.View;

/**
 * Click on the stop info text; it only calls the balloon's close().
 */
final class StopInfoClickListener2 implements View.OnClickListener{	  
  final QuickInfoBalloon2 balloon; 
  StopInfoClickListener2(QuickInfoBalloon2 balloon){
	  this.balloon = balloon;
  }
  @Override
  public final void onClick(View v){
	  this.balloon.close();
  }
}
