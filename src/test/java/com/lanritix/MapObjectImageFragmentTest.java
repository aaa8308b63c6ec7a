/*
 * Opens the image screen with the Legend extra and checks that the TouchImageView starts at zoom
 * 1. It then sends two taps at the view's centre and expects zoom to reach maxScale within 0.001.
 */
package com.lanritix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapObjectImageFragmentTest {

	@Test
	public void doubleTapZoomsTheLegendToMaxScale() {
		Intent intent = new Intent().putExtra("com.ixvimex.mapObjectImage", "Legend");
		MapObjectShowImageActivity activity = Robolectric.buildActivity(MapObjectShowImageActivity.class, intent).setup().get();
		TouchImageView view = (TouchImageView) activity.findViewById(ResourceIds.imageViewPhoto);
		assertEquals(1f, view.zoom, 0f);

		long t = SystemClock.uptimeMillis();
		tap(view, t, t + 50);
		// The second press comes 100 ms after the first release, close enough to form a double
		// tap. The one-second idle lets any zoom animation run to its end.
		tap(view, t + 150, t + 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(view.maxScale, view.zoom, 0.001f);
	}

	/**
	 * Each tap is a down then an up at the centre, both sharing the press time as their down time.
	 */
	private static void tap(TouchImageView view, long down, long up) {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
	}
}
