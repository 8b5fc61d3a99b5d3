/*
 * Checks the core services, all reached through ServiceLocator. ComponentRegistry keeps
 * implementations per interface, each with a priority and a singleton flag, and the locator
 * answers with the highest-priority one. Apart from the first test, each test fetches services
 * without registering anything itself. Each checks both the service's answer and where it keeps
 * data, such as named SharedPreferences stores, the ALC log file, notification state or executor
 * threads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;

import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.cloud.api.ICloudConfigService;
import com.valdevia.android.database.api.IDatabaseService;
import com.valdevia.android.deviceid.api.IDeviceIdService;
import com.valdevia.android.file.api.IFileManagerService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.valdevia.router.interfaces.annotation.RouterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The core services as the start registers them: locator and registry, app context and config,
 * local storage, cloud config, ALC log, device id, file manager, and the registrars' components.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

    /**
     * Greeter and its three implementations carry no behaviour and exist only to be registered in
     * the locator test.
     */
    interface Greeter {
    }

    public static class LowGreeter implements Greeter {
    }

    public static class HighGreeter implements Greeter {
    }

    @RouterService(interfaces = {Greeter.class}, priority = 5)
    public static class RoutedGreeter implements Greeter {
    }

    @Test
    public void locatorAnswersTheHighestPriorityAndKeepsSingletons() {
        assertNull(ServiceLocator.get(Greeter.class));
        // The last argument acts as the singleton flag. With false, each get builds a new
        // instance, so the two calls return different objects.
        ComponentRegistry.register(Greeter.class, "low", LowGreeter.class, 1, false);
        assertNotSame(ServiceLocator.get(Greeter.class), ServiceLocator.get(Greeter.class));
        // The annotation's priority 5 beats the low entry's 1, so the routed class is now the
        // answer.
        ComponentRegistry.registerRouterService(RoutedGreeter.class);
        assertTrue(ServiceLocator.getService(Greeter.class) instanceof RoutedGreeter);
        // Priority 9 with the flag set to true makes HighGreeter the answer, and get and
        // getService share one instance. All three entries stay listed.
        ComponentRegistry.register(Greeter.class, "high", HighGreeter.class, 9, true);
        assertSame(ServiceLocator.get(Greeter.class), ServiceLocator.getService(Greeter.class));
        assertTrue(ServiceLocator.get(Greeter.class) instanceof HighGreeter);
        assertEquals(3, ComponentRegistry.getAll(Greeter.class).size());
    }

    @Test
    public void registrarsResolveServicesAndComponents() {
        ICloudConfigService cloud = ServiceLocator.get(ICloudConfigService.class);
        assertTrue(cloud instanceof CloudConfigProvider);
        assertTrue(ComponentRegistry.getAll(IBaseService.class).contains(cloud));
        // The database service hands out a database that is already open.
        assertTrue(ServiceLocator.get(IDatabaseService.class).getDatabase().isOpen());
        // The component "MemoryLeakComponent" (3900) outranks the Bjx (560) and business (200) ones.
        assertTrue(ServiceLocator.get(CloudConfigService.class) instanceof MemoryLeakComponentImpl);
        assertTrue(ServiceLocator.get(BjxComponentImpl.class) != null);
        assertTrue(ServiceLocator.get(PermissionDialogHandler.class) instanceof BusinessServiceImpl);
    }

    @Test
    public void appConfigIsReadFromAssets() {
        AppConfig2 config = ServiceLocator.get(AppContextProvider.class).getAppContext().getConfig();
        // Values come from the app's asset config. put stores a value that getValue then returns,
        // falling back to "" when the key is absent.
        assertEquals("1.0.0", config.getConfig("versionName"));
        assertEquals("0", config.getConfig("dibv"));
        config.put("userAdCode", "110000");
        assertEquals("110000", config.getValue("userAdCode", ""));
    }

    @Test
    public void appConfigDerivesTerminalIdAndHost() {
        Map<String, String> map = new HashMap<>();
        map.put("versionName", "1.2.345");
        map.put("terminalId", "-1");
        map.put("isOneApp", "true");
        map.put("isCruiseOneApp", "true");
        map.put("apiHost", "http://localhost:8080");
        AppConfig2 config = new AppConfig2(map);
        // dibv takes the last dotted part of versionName: "1.2.345" gives "345", and the asset
        // "1.0.0" above gave "0".
        assertEquals("345", config.getConfig("dibv"));
        // A terminalId of -1 with both one-app flags set to true yields "6".
        assertEquals("6", config.getTerminalId());
        config.put("changeHost", "http://localhost:9090");
        assertEquals("http://localhost:8080", config.getApiHost());
        // isAjxDebug is put into the map after the config was built, and getApiHost is then
        // expected to switch from apiHost to changeHost.
        map.put("isAjxDebug", "true");
        assertEquals("http://localhost:9090", config.getApiHost());
    }

    @Test
    public void localStorageKeepsOneStorePerName() {
        ILocalStorage storage = ServiceLocator.get(ILocalStorageService.class).get(SharePreferenceName.SharedPreferences.toString());
        // The login token is stored as JSON, and AccountUtils returns its token field.
        storage.putString("login_token_key", "{\"token\":\"abc\"}");
        assertEquals("abc", AccountUtils.getLoginToken());
        UserAdCodeStore.saveUserAdCode("110000");
        assertEquals("110000", AccountUtils.getUserAdCode());
        // The ad code lands in the Android preferences file of the same name under user_ad_code. A
        // store named "other" does not see it, and clearing the code leaves an empty string rather
        // than null.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", 0);
        assertEquals("110000", prefs.getString("user_ad_code", null));
        assertFalse(ServiceLocator.get(ILocalStorageService.class).get("other").contains("user_ad_code"));
        UserAdCodeStore.clearUserAdCode();
        assertEquals("", AccountUtils.getUserAdCode());
    }

    @Test
    public void cloudConfigReadsTheStoredSwitches() {
        ICloudConfigService cloud = ServiceLocator.get(ICloudConfigService.class);
        // An unset switch returns the given default. The stored "false" and "1" then read as false
        // and true, and getStrConfig returns the raw stored text.
        assertTrue(cloud.isOpen("ajx_cloud_appSwitch", true));
        ILocalStorage storage = ServiceLocator.get(ILocalStorageService.class).get(SharePreferenceName.APP_Cloud_Config.toString());
        storage.putString("ajx_cloud_appSwitch", "false");
        storage.putString("isAccessibilityEnable", "1");
        assertFalse(cloud.isOpen("ajx_cloud_appSwitch", true));
        assertTrue(cloud.isOpen("isAccessibilityEnable", false));
        assertEquals("false", cloud.getStrConfig("ajx_cloud_appSwitch", ""));
    }

    @Test
    public void alcLogsAreWrittenToTheLogFile() throws Exception {
        IAlcService alc = ServiceLocator.get(IAlcService.class);
        Map<String, String> params = new HashMap<>();
        params.put("action", "record");
        // Both the params map and EventReporter's code argument end up in the log file as JSON
        // string fields.
        alc.addALCLog("audio_record", params);
        EventReporter.reportEvent("SDSDK", "activeFail", "no model", "7");
        String log = new String(Files.readAllBytes(((AlcService) alc).getLogFile().toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("\"type\":\"audio_record\""));
        assertTrue(log.contains("\"action\":\"record\""));
        assertTrue(log.contains("\"code\":\"7\""));
    }

    @Test
    public void deviceIdAndFileManager() {
        IDeviceIdService ids = ServiceLocator.get(IDeviceIdService.class);
        String adiu = ids.getAdiu();
        // The adiu is 32 characters long and stays the same on a second call.
        assertEquals(32, adiu.length());
        assertEquals(adiu, ids.getAdiu());
        // getExternalDir returns an existing directory named after its argument.
        File dir = ServiceLocator.get(IFileManagerService.class).getExternalDir("screenshots");
        assertTrue(dir.isDirectory());
        assertEquals("screenshots", dir.getName());
    }

    @Test
    public void privacyConsentIsRestoredAtStart() {
        PrivacyComponentImpl privacy = null;
        // The privacy component is found among all registered IBaseService entries. If none is
        // registered, privacy stays null and the call below throws NullPointerException.
        for (IBaseService service : ComponentRegistry.getAll(IBaseService.class)) {
            if (service instanceof PrivacyComponentImpl) {
                privacy = (PrivacyComponentImpl) service;
            }
        }
        AppConfig2 config = ServiceLocator.get(AppContextProvider.class).getAppContext().getConfig();
        // Consent starts off. setPrivacyAgreed turns it on in the config and also stores true
        // under KEY in the SharedPreferences store.
        assertFalse(config.isAgreePrivacy());
        privacy.setPrivacyAgreed(true);
        assertTrue(config.isAgreePrivacy());
        assertTrue(ServiceLocator.get(ILocalStorageService.class).get("SharedPreferences").getBoolean(PrivacyComponentImpl.KEY, false));
    }

    @Test
    public void startRegistersTheRouteGroupAndClearsNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The ROUTE channel group must already exist with this name before any code in the test
        // runs.
        assertEquals("订单", nm.getNotificationChannelGroup("ROUTE").getName().toString());
        nm.notify(1, new Notification());
        // The initializer flags sCancelInProgress while cancelling. The loop waits up to about a
        // second for the flag to clear, then expects no notifications left.
        new NotificationCancelInitializer().create(app);
        for (int i = 0; i < 100 && NotificationCancelInitializer.sCancelInProgress; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, Shadows.shadowOf(nm).size());
    }

    @Test
    public void executorsRunOnTheirThreads() throws Exception {
        // Two tasks, one posted to the io executor and one delayed by 10 ms on the shared
        // instance, must both run within 2 seconds.
        java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(2);
        TaskExecutor.io().post(ran::countDown);
        TaskExecutor.getInstance().postDelayed(ran::countDown, 10, TimeUnit.MILLISECONDS);
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        boolean[] onMain = {false};
        // The posted task runs when idleMainLooper drains the main looper, and it must find that
        // looper to be its own.
        com.autonavi.utils.os.UiExecutor.post(() -> onMain[0] = android.os.Looper.myLooper() == android.os.Looper.getMainLooper());
        ShadowLooper.idleMainLooper();
        assertTrue(onMain[0]);
    }
}
