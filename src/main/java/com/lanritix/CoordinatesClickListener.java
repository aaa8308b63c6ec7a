package com.lanritix;

import android.view.View;

/**
 * Click on the coordinates text; it only calls the balloon's close().
 */
final class CoordinatesClickListener implements View.OnClickListener{	  
  final QuickInfoBalloon2 balloon; 
  CoordinatesClickListener(QuickInfoBalloon2 balloon){
	  this.balloon = balloon;
  }
  @Override
  public final void onClick(View v){
	  this.balloon.close();
  }
}
