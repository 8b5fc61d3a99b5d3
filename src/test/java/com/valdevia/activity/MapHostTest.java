/*
 * Tests the launch path: the splash shows privacy terms and opens NewMapActivity only after they
 * are agreed, and the map activity sends the user back to the splash without that agreement. With
 * agreement, the map activity stacks the service page under a deep-linked AJX page, passes a
 * screen-off broadcast to the AJX engine as a module message and shows a toast once it goes to the
 * background. The tests share process-wide singletons such as AppStateMonitor and ServiceLocator,
 * so a test resets the state it depends on itself.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.android.permission.api.IPermissionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import unnamed.AppStateMonitor;
import unnamed.IntegrityChecker;
import unnamed.PageLifecycleRegistry;
import unnamed.PageLifecycleView;
import unnamed.SaasConfigHolder;
import unnamed.ServiceLocator;

/**
 * The map activity is never destroyed here: after init it ends the process on destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class MapHostTest {

    /**
     * Moves the main looper's clock forward by the given milliseconds and runs every task that
     * falls due, so delayed or posted work finishes before the assertions.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theLauncherAsksForThePrivacyTermsThenOpensTheMapActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        // While the dialog is only showing, no activity has been started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short idle lets the work posted by the button click run before agreement is read back.
        idle(10);
        assertTrue(ServiceLocator.getService(IPermissionService.class).isPrivacyAgreed());
        assertEquals(NewMapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutThePrivacyTermsTheMapActivityGoesBackToTheSplash() {
        NewMapActivity map = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertTrue(map.isFinishing());
        // The activity finishes before its init runs, so initialized stays false.
        assertFalse(map.initialized);
    }

    @Test
    public void theMapActivityShowsTheServicePageAndOpensADeepLinkOnceAnAjxPageShows() {
        // Agrees to the terms up front so the map activity goes ahead instead of sending the user
        // to the splash.
        SplashActivity.agreePrivacy();
        // A fresh process: no activity of an earlier test counts as started.
        AppStateMonitor.INSTANCE.started = 0;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dddyyd://route/detail?id=1")).putExtra("ajxData", "{\"id\":1}");
        ActivityController<NewMapActivity> controller = Robolectric.buildActivity(NewMapActivity.class, link).setup();
        NewMapActivity map = controller.get();
        // One second leaves time for the first AJX page to show, after which the deep link is
        // opened.
        idle(1000);

        assertTrue(map.ajxShown);
        List<PageLifecycleView> pages = PageLifecycleRegistry.getContext().getPageStack();
        // The service page sits at the bottom of the stack and the deep-linked page on top of it.
        assertEquals(2, pages.size());
        assertEquals(SaasConfigHolder.INSTANCE.getServicePagePath(), ((Ajx3Page) pages.get(0)).getUrl());
        Ajx3Page linked = (Ajx3Page) pages.get(1);
        assertEquals("dddyyd://route/detail?id=1", linked.getUrl());
        // The intent's ajxData extra reaches the page as its show data unchanged.
        assertEquals("{\"id\":1}", linked.ajxView.lastShowData);
        // The stacked page's content is hosted in the first child of the activity's content frame.
        assertEquals(linked.getContentView().getParent(), ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0));

        map.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(10);
        List<String[]> messages = Ajx.getInstance().moduleMessages;
        // The screen-off broadcast becomes the newest module message, with this JSON as its
        // payload.
        assertEquals("{\"type\":\"screen\",\"value\":\"off\"}", messages.get(messages.size() - 1)[1]);

        controller.pause().stop();
        // Pausing and stopping sends the app to the background; the 600 ms idle lets the delayed
        // toast appear, and its text is checked word for word.
        idle(600);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.valdevia.toast.core.R.id.text_toast);
        assertEquals("Driver已进入后台", toast.getText().toString());
    }

    @Test
    public void onlyTheAppAsBuiltPassesTheIntegrityCheck() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(IntegrityChecker.getInstance(app).isTampered());
        // Only the package name differs from the real application, which is enough for the checker
        // to report tampering.
        Application repackaged = new Application() {
            @Override
            public String getPackageName() {
                return "com.other.driver";
            }
        };
        assertTrue(IntegrityChecker.getInstance(repackaged).isTampered());
    }
}
