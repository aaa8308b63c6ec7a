/*
 * Shows TextView text turned a quarter turn, swapping width and height in measuring and layout.
 */
package com.lanritix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VerticalTextView extends TextView {
	final boolean rotate90;

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int gravity = getGravity();
		if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
			rotate90 = false;
		} else
			rotate90 = true;
	}

	@Override
	public void draw(Canvas canvas) {
		if (rotate90) {
			canvas.translate(getHeight(), 0);
			canvas.rotate(90);
		} else {
			canvas.translate(0, getWidth());
			canvas.rotate(-90);
		}
		canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);

		super.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the specs swapped, then swaps the results, so text measuring 100 wide and
		// 30 tall reports 30 by 100.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// Sets the frame with its sides swapped: for l=0, t=0, r=30, b=100 the view's own frame
		// becomes 100 wide and 30 tall.
		return super.setFrame(l, t, b - t + l, r - l + t);
	}
}
