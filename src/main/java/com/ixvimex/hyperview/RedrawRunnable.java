/*
 * Posted by HyperView after each draw pass; running it requests another redraw.
 */
package com.ixvimex.hyperview;

final class RedrawRunnable implements Runnable {
	final HyperView hyperView;

	RedrawRunnable(HyperView hyperView) {
		this.hyperView = hyperView;
	}
	
	public final void run()
	{
		this.hyperView.postInvalidate();
	}
}
