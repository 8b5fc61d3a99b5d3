/*
 * Launches the app the way its manifest declares and dumps the launcher's view tree to standard
 * output. Robolectric has already created the manifest's Application before the test body runs, so
 * the test checks its type, resolves the single launcher activity by intent and runs it through
 * its start-up lifecycle.
 */
package com.prirarix.driver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the program as Android does: the Application of the manifest, then its launcher
 * activity, created, started and resumed; prints what the launcher shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsTheLauncherActivity() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DriverApplication);
        // Restricting the query to the app's own package keeps other packages' launcher activities
        // out.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher entry is expected; with more, taking the first would be arbitrary.
        assertTrue(launchers.size() == 1);
        Class<? extends Activity> cls = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        // Passing the launch intent lets the activity read it through getIntent as on a real
        // start; setup runs create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        assertNotNull(activity.getWindow().getDecorView());
        System.out.println("Launcher: " + cls.getName());
        print(activity.findViewById(android.R.id.content), "");
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    static void print(View view, String indent) {
        // Views without an id print no id; others print their resource entry name.
        String id = view.getId() == View.NO_ID ? "" : " id=" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " text=\"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + id + text);
        // Children print two spaces deeper than their parent, depth first.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
