package com.lanritix;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HyperViewSettingsLayoutTest {

    @Test
    public void hyperViewSettingsInflatesWithTheViewsTheFragmentLooksUp() {
        Context context = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(context).inflate(LayoutIds.settings_hyperview, null, false);

        assertTrue(view.findViewById(ResourceIds.imageButtonHvBack) instanceof ImageButton);
        assertTrue(view.findViewById(ResourceIds.iv_HVSettings) instanceof ImageView);
        RadioGroup size = (RadioGroup) view.findViewById(ResourceIds.radioGroupHVSettingsSize);
        RadioGroup position = (RadioGroup) view.findViewById(ResourceIds.radioGroupHVSettingsPosition);
        for (int id : new int[] { ResourceIds.radioButtonHVSettingsSizeSmall,
                ResourceIds.radioButtonHVSettingsSizeMedium, ResourceIds.radioButtonHVSettingsSizeLarge }) {
            assertTrue(size.findViewById(id) instanceof RadioButton);
        }
        for (int id : new int[] { ResourceIds.radioButtonHVSettingsPositionAuto,
                ResourceIds.radioButtonHVSettingsPositionCenter, ResourceIds.radioButtonHVSettingsPositionBottom }) {
            assertTrue(position.findViewById(id) instanceof RadioButton);
        }
        // The preview images the fragment loads by name.
        for (String s : new String[] { "small", "medium", "large" }) {
            for (String p : new String[] { "center", "bottom" }) {
                assertNotEquals(0, context.getResources().getIdentifier("hv_" + s + "_" + p, "drawable",
                        context.getPackageName()));
            }
        }
    }
}
