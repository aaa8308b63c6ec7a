/*
 * Checks that the hyper view settings screen saves its two radio choices to shared preferences by
 * the time its activity pauses. The fragment goes into a bare activity's container with commitNow,
 * so its view exists at once. Two radio buttons are checked, and then the controller pauses the
 * activity.
 */
package com.lanritix;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HyperViewSettingsFragmentTest {

	@Test
	public void chosenSizeAndPositionAreSavedWhenTheScreenCloses() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = controller.get();
		FrameLayout container = new FrameLayout(activity);
		container.setId(ResourceIds.fragmentContainer);
		activity.setContentView(container);
		HyperViewSettingsFragment fragment = new HyperViewSettingsFragment();
		activity.getSupportFragmentManager().beginTransaction().add(ResourceIds.fragmentContainer, fragment).commitNow();

		((RadioGroup) fragment.getView().findViewById(ResourceIds.radioGroupHVSettingsSize)).check(ResourceIds.radioButtonHVSettingsSizeLarge);
		((RadioGroup) fragment.getView().findViewById(ResourceIds.radioGroupHVSettingsPosition)).check(ResourceIds.radioButtonHVSettingsPositionAuto);
		// The values are read only after the pause, so this test cannot tell whether checking a
		// button already wrote them. Large must be stored as 2 and auto position as 2. The getInt
		// defaults of 1 and 0 make an unwritten key fail.
		controller.pause();

		SharedPreferences prefs = activity.getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);
		assertEquals(2, prefs.getInt("hyper_size", 1));
		assertEquals(2, prefs.getInt("hyper_y", 0));
	}
}
