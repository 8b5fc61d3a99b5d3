/*
 * Works against the one hand-off service instance that v5.a() hands out, so its listeners and
 * proxy callback persist from test to test; @Before resets the connected flag and installs a
 * recording proxy, and each test unregisters the listeners it registers. The loader test walks the
 * map-tool bundle map, and the HiCar test binds HiCarOperationService and fakes its callers
 * through the shadow package manager and binder uid.
 */
package com.autonavi.carhandoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.amap.api.services.a.v5;
import com.autonavi.inter.impl.BundleInterfaceLoaderImpl;
import com.autonavi.inter.impl.MAPTOOL_BundleInterface_DATA;
import com.autonavi.minimap.bundle.share.api.IAMapCarHandOffApiService;
import com.autonavi.minimap.bundle.share.api.OnCarHandOffListener;
import com.autonavi.minimap.bundle.share.api.OnCarHandOffProxyCallback;
import com.autonavi.minimap.lite.SimpleLocationProviderImpl;
import com.huawei.hicarsdk.b.b;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.qa;

/**
 * The car hand-off service as the bundle loader gives it, and the HiCar service that drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarHandOffTest {
    IAMapCarHandOffApiService handOff = v5.a().getBundleService(IAMapCarHandOffApiService.class);
    List<String> proxyCalls = new CopyOnWriteArrayList<>();
    /**
     * Counts down on the first send, which may arrive on another thread; proxyCalls is a
     * thread-safe list for the same reason.
     */
    CountDownLatch sent = new CountDownLatch(1);

    @Before
    public void linkProxy() {
        handOff.setCarHandoffConnected(false);
        handOff.setOnCarHandOffSendProxyCallback(new OnCarHandOffProxyCallback() {
            @Override
            public void onExistStateChanged(boolean exist) {
                proxyCalls.add("exist " + exist);
            }

            @Override
            public void sendCarHandOffData(int type, int subType, String taskId, String taskName, String userNick, int interceptUserId) {
                proxyCalls.add("send " + type + "/" + subType + " " + taskId + " " + taskName + " " + userNick + " " + interceptUserId);
                sent.countDown();
            }
        });
    }

    @Test
    public void theLoaderFindsEveryMapToolBundleByItsInterfaceIncludingTheShortNames() {
        BundleInterfaceLoaderImpl loader = new BundleInterfaceLoaderImpl();
        // Keys are interfaces and values their implementation classes, so each key's bundle must
        // be an instance of its value.
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) new MAPTOOL_BundleInterface_DATA()).entrySet()) {
            Object bundle = loader.getBundle((Class<?>) entry.getKey());
            // the invite-code bundle is in the module's map, not in the loader
            assertTrue(entry.getKey() + " -> " + bundle, bundle == null
                    ? entry.getValue().toString().endsWith("InviteCodeService") : ((Class<?>) entry.getValue()).isInstance(bundle));
        }
        // The short-named interface qa resolves as well.
        assertTrue(loader.getBundle(qa.class) instanceof SimpleLocationProviderImpl);
        // A null or unknown class gives null rather than failing.
        assertNull(loader.getBundle(null));
        assertNull(loader.getBundle(String.class));
        // The same instance comes back each time, which is why state carries over between tests.
        assertSame(handOff, v5.a().getBundleService(IAMapCarHandOffApiService.class));
    }

    @Test
    public void theHandOffServiceReportsEventsToItsListenersAndTellsTheProxyWhetherAnyListens() throws Exception {
        // first handles only type 3 with data 7; second handles nothing.
        OnCarHandOffListener first = (type, data) -> type == 3 && data == 7;
        OnCarHandOffListener second = (type, data) -> false;
        handOff.registerCarHandOffListener(first);
        handOff.registerCarHandOffListener(second);
        assertTrue(handOff.isExitHandOffListener());
        // notify returns true when some listener returns true; (3, 8) finds none.
        assertTrue(handOff.notifyCarHandOffEvent(3, 7));
        assertFalse(handOff.notifyCarHandOffEvent(3, 8));
        handOff.unregisterCarHandOffListener(first);
        handOff.unregisterCarHandOffListener(second);
        assertFalse(handOff.isExitHandOffListener());
        // With no listeners left, even (3, 7) is unhandled.
        assertFalse(handOff.notifyCarHandOffEvent(3, 7));

        handOff.sendCarHandOffData(1, 2, "t1", "home", "nick", 9);
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        // The proxy hears "exist" only on a change, true at the first registration and false after
        // the last removal, and send passes its six values on unchanged.
        assertEquals(List.of("exist true", "exist false", "send 1/2 t1 home nick 9"), proxyCalls);
    }

    @Test
    public void hiCarConnectsTheHandOffOnlyWhenItsCallerIsTheSystemHiCar() {
        // The binder returned by onBind, cast to b, carries the callBack and keepConnect calls
        // used below.
        b binder = (b) Robolectric.buildService(HiCarOperationService.class).create().get().onBind(new Intent());
        Bundle none = new Bundle();
        // The package is installed first without the system flag.
        installHiCar(0);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(4001, "com.huawei.hicar");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(4002, "com.other");
        ShadowBinder.setCallingUid(4001);
        // The caller's package name matches but it is not a system app, so the hand-off stays
        // disconnected.
        binder.callBack("HiCarStarted", none);
        assertFalse(handOff.isCarHandoffConnected());
        installHiCar(ApplicationInfo.FLAG_SYSTEM);
        ShadowBinder.setCallingUid(4002);
        // Now a system app is installed, but uid 4002 names another package, so the start is
        // ignored.
        binder.callBack("HiCarStarted", none);
        assertFalse(binder.keepConnect());
        assertFalse(handOff.isCarHandoffConnected());

        ShadowBinder.setCallingUid(4001);
        // Both checks pass this time: the expected package, installed as a system app.
        binder.callBack("HiCarStarted", none);
        assertTrue(handOff.isCarHandoffConnected());
        // keepConnect is false while no listener is registered and true once one is.
        assertFalse(binder.keepConnect());
        OnCarHandOffListener listener = (type, data) -> true;
        handOff.registerCarHandOffListener(listener);
        assertTrue(binder.keepConnect());
        handOff.unregisterCarHandOffListener(listener);
        // The stop event disconnects the hand-off again.
        binder.callBack("HiCarStopped", none);
        assertFalse(handOff.isCarHandoffConnected());
    }

    /**
     * Installs a package under the name the service checks, with the given flags; called again to
     * switch the flags for the next step.
     */
    private static void installHiCar(int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.hicar";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
