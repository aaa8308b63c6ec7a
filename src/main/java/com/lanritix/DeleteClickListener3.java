package com.lanritix;

import android.view.View;

/**
 * Click on the stop delete button; it only calls the balloon's close().
 */
final class DeleteClickListener3 implements View.OnClickListener{	
  final QuickInfoBalloon2 balloon; 
  DeleteClickListener3(QuickInfoBalloon2 balloon){
	  this.balloon = balloon;
  }
  @Override
  public final void onClick(View v){
	  this.balloon.close();
  }
}
