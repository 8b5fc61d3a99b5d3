/*
 * Maps every layout resource named blm_com_prirarix_driver_<package>_activity_<name> to its
 * activity class by reflection, launches it and checks that it set exactly one content view. The
 * final count pins how many such layouts exist.
 */
package com.prirarix.driver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Each driver activity opens with its own layout blm_com_prirarix_driver_(package)_activity_(name).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutActivitiesTest {

    @Test
    public void eachDriverActivityShowsItsLayout() throws Exception {
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            if (!name.startsWith("blm_com_prirarix_driver_")) {
                continue;
            }
            String[] parts = name.substring("blm_com_prirarix_driver_".length()).split("_activity_");
            // For a layout ending home_activity_main, parts are "home" and "main", giving class
            // com.prirarix.driver.home.MainActivity.
            String simple = Character.toUpperCase(parts[1].charAt(0)) + parts[1].substring(1) + "Activity";
            Class<? extends Activity> cls = Class.forName("com.prirarix.driver." + parts[0] + "." + simple).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The layout name labels the failure, so a broken activity is named in the message.
            assertEquals(name, 1, content.getChildCount());
            count++;
        }
        // Adding or removing such a layout changes this count.
        assertEquals(48, count);
    }
}
