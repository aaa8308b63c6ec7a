/*
 * Starts the launcher and polls the shown dialogs for an alert whose title equals the
 * failed-licence string, then requires MapnikInterface.size to be 0. The poll runs up to 300
 * rounds of 100 ms looper time plus a 20 ms real sleep, so work on other threads can finish. The
 * first matching dialog ends the poll, and after 300 rounds without one the assertion fails.
 */
package com.lanritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import com.ixvimex.support.MapnikInterface;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

	@Test
	public void refusedLicenceTurnsTheChartsOffAndSaysSo() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The title is compared in full, not by substring as the dialog checks in the other tests
		// do.
		String title = RuntimeEnvironment.getApplication().getString(StringIds.initializing_failedlicense_title);
		boolean shown = false;
		for (int i = 0; i < 300 && !shown; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof AlertDialog && dialog.isShowing()
						&& title.equals(Shadows.shadowOf((AlertDialog) dialog).getTitle().toString()))
					shown = true;
		}
		assertTrue("no licence refusal dialog", shown);
		// The start-up work had set the licensed size; the refusal takes it back.
		assertEquals(0, MapnikInterface.size);
	}
}
