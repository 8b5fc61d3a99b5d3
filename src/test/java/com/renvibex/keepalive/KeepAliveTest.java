/*
 * Checks with Robolectric that the keep-alive API binds to KeepAliveService only once a host
 * activity is known, that the service then posts a foreground notification whose tap opens that
 * host, and that stopping unbinds and destroying the service drops the notification. The test
 * binds the service to its own binder by hand, gets the API from ServiceLocator and calls it in a
 * fixed order: start, init the host, start twice, stop.
 */
package com.renvibex.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.valdevia.android.keep.api.IKeepAliveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.HostInitializer;
import unnamed.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void keepAlivePostsANotificationThatOpensTheHostActivityAndDropsItOnStop() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceController<KeepAliveService> controller = Robolectric.buildService(KeepAliveService.class).create();
        Intent intent = new Intent(app, KeepAliveService.class);
        // Robolectric does not create services on bindService, so this maps the intent to the
        // controller's instance and its onBind binder, letting the bind reach the service created
        // above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, KeepAliveService.class), controller.get().onBind(intent));
        IKeepAliveService keepAlive = ServiceLocator.getService(IKeepAliveService.class);

        keepAlive.startKeepAlive();
        // This start runs before HostInitializer knows a host, and the test expects it to bind
        // nothing.
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        HostInitializer.init(host);
        keepAlive.startKeepAlive();
        keepAlive.startKeepAlive();
        // The two starts after init still leave one connection, as checked below; idling the main
        // looper runs the posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        // The test fixes the notification id at 10000.
        assertEquals(10000, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals(host.getClass().getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        keepAlive.stopKeepAlive();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // Stop only unbinds; the test expects foreground to end and the notification to be cleared
        // once the service itself is destroyed.
        controller.destroy();
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
    }
}
