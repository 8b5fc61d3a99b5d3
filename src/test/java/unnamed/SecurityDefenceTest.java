/*
 * Runs the security SDK and the content check end to end against a MockWebServer set as apiHost,
 * with a fake microphone feeding ShadowAudioRecord. Every request the server gets is kept in posts
 * as "path body", and the app's ALC log file is read back line by line. Tests poll both through
 * waitFor, since the work happens on background threads. A typical test logs a driver in by
 * writing a token, the cloud nativeDepend switch and a GPS fix with a city code. It then asks the
 * security or CRO service to start, starts a recording for an order id and waits for the reports.
 * SecurityManager and the recording manager are process-wide singletons, so setUp clears the
 * manager's private state by reflection and tearDown stops any recording.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.model.InitResult;
import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.cro.api.ICroService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.valdevia.android.security.api.ISecurityService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The security-defence SDK and the CRO content check as the start joins them: a logged-in driver's
 * recording reaches the SDK, whose results are reported to the order's security url; CRO detection
 * runs under the recording's order id.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityDefenceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * The server's dispatcher thread writes to this list while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the dispatcher thread reads it on each request; while it is true, each
     * request is still recorded but answered with status 500.
     */
    private volatile boolean refuse;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is read here and stored with the path, so checks can match JSON fields
                // of what was sent.
                posts.add(request.getPath() + " " + request.getBody().readUtf8());
                // Only paths ending in /model/config get a config with openASR true; every other
                // path gets a bare code 1.
                String body = request.getPath().endsWith("/model/config")
                        ? "{\"code\":1,\"data\":{\"openASR\":true}}" : "{\"code\":1}";
                return new MockResponse().setResponseCode(refuse ? 500 : 200).setBody(body);
            }
        });
        server.start();
        // server.url("") ends with a slash, which is removed here so the host is stored without
        // it.
        ServiceLocator.get(AppContextProvider.class).getAppContext().getConfig().config
                .put("apiHost", server.url("").toString().replaceAll("/$", ""));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // as fast as a microphone: 8 kHz 16-bit is 16 bytes a millisecond
                try {
                    // Sleeping size/16 ms paces reads like a real microphone: a 320-byte read
                    // waits 20 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Writes 16-bit little-endian samples, low byte first, alternating 20000 and
                // -20000: i = 0 holds 20000 and i = 2 holds -20000. An odd final byte keeps
                // whatever the buffer held.
                for (int i = 0; i + 1 < size; i += 2) {
                    short sample = (short) ((i / 2) % 2 == 0 ? 20000 : -20000);
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        // The singleton keeps its flags, config, retry count, order info and sensor manager from
        // the previous test. Each is reset by field name, so a renamed field makes setUp fail with
        // NoSuchFieldException.
        SecurityManager manager = SecurityManager.getInstance();
        for (String flag : new String[]{"initialized", "sdkLoaded", "serviceActive", "pendingRetry"}) {
            set(manager, flag, false);
        }
        set(manager, "memoryConfig", null);
        set(manager, "activeRetryCount", 0);
        set(manager, "audioRecordInfo", null);
        set(manager, "sensorManager", null);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the recording first ends reads from the fake source before that source is
        // cleared.
        AmrAudioRecordManager.getInstance().stop();
        ShadowAudioRecord.clearSource();
        server.shutdown();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own class, so fields declared in a
        // superclass are not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 1000 times at 10 ms, about ten seconds, then asserts once more so a
        // timeout fails with an AssertionError.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void logIn(String cityCode, String nativeDepend) throws Exception {
        ILocalStorageService storage = ServiceLocator.get(ILocalStorageService.class);
        // A stored token, the cloud nativeDepend JSON and a last-known GPS fix whose extras carry
        // the city code together make up the login; one test passes an empty city code on purpose.
        storage.get(SharePreferenceName.SharedPreferences.toString()).putString("login_token_key", "token");
        storage.get(SharePreferenceName.APP_Cloud_Config.toString()).putString("ajx_cloud_nativeDepend", nativeDepend);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        Bundle extras = new Bundle();
        extras.putString("citycode", cityCode);
        extras.putString("adcode", "110000");
        fix.setExtras(extras);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static String depend(String securitySdk, String croSdk) throws Exception {
        // Both values are themselves JSON text, so nativeDepend nests them as strings, e.g.
        // {"securitySdk":"{\"securityEnable\":1}","croSdk":""}.
        return new JSONObject().put("securitySdk", securitySdk).put("croSdk", croSdk).toString();
    }

    /** The data of the ALC records of a type, one JSON text each. */
    private List<String> alc(String type) throws Exception {
        // Each log line must be a JSON object, or JSONObject throws; that is why the polling
        // lambdas catch exceptions. An absent log yields an empty list.
        File log = ((AlcService) ServiceLocator.get(IAlcService.class)).getLogFile();
        List<String> found = new ArrayList<>();
        if (log.exists()) {
            for (String line : Files.readAllLines(log.toPath())) {
                JSONObject record = new JSONObject(line);
                if (type.equals(record.optString("type"))) {
                    found.add(record.getJSONObject("data").toString());
                }
            }
        }
        return found;
    }

    private boolean alcHas(String type, String... parts) throws Exception {
        // A record matches only when it alone contains every part; parts spread over different
        // records don't add up. With no parts, any record matches.
        for (String data : alc(type)) {
            boolean all = true;
            for (String part : parts) {
                all &= data.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private boolean posted(String... parts) {
        // The same rule as alcHas, applied to the recorded "path body" strings.
        for (String post : posts) {
            boolean all = true;
            for (String part : parts) {
                all &= post.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private void record(String orderId) {
        ActivityCallback appContext = ServiceLocator.get(AppContextProvider.class).getAppContext();
        // The recording runs under the given order id until the test or tearDown stops it.
        AmrAudioRecordManager.getInstance().start(appContext, 0, new RecordDataHandle(), orderId, null);
    }

    private void startSdk(String nativeDepend) throws Exception {
        logIn("010", nativeDepend);
        ServiceLocator.get(ISecurityService.class).retryActivation();
        // The SDK counts as started once the model config request carries an sdkVersion and ALC
        // logs init with status 0.
        waitFor(() -> posted("/ws/security/model/config", "\"sdkVersion\""));
        waitFor(() -> {
            try {
                return alcHas("security_sdk", "\"action\":\"init\"", "\"status\":\"0\"");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aLoggedInOrderStartsTheServiceWhichReportsModelResultsFromRecordedPcm() throws Exception {
        // Security switched on, content check left empty.
        startSdk(depend("{\"securityEnable\":1}", ""));
        String reportUrl = server.url("/report").toString();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Robolectric's sensor manager lists no accelerometer until one is added here.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ServiceLocator.get(ISecurityService.class).setAudioRecordInfo(
                "{\"orderId\":\"o1\",\"securityUrl\":\"" + reportUrl + "\",\"orderType\":2}");

        record("o1");
        // The check runs right after start, without waitFor, so activation must be logged before
        // start returns.
        assertTrue(alcHas("security_sdk", "security_service_active"));
        // a 3 g jolt is a VIOLENT_DRIVING event (1003) with its features
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 9.8f, 29.4f}).setTimestamp(1).build());
        waitFor(() -> posted("/report", "\"type\":\"EVENT\"", "\"eventType\":1003", "\"orderId\":\"o1\""));
        // one second of loud PCM makes a VAD event (1005): its result, then its zipped clip
        waitFor(() -> posted("/report", "\"type\":\"EVENT\"", "\"eventType\":1005", "\"orderId\":\"o1\""));
        waitFor(() -> posted("/ws/security/upload/file", "\"content\""));
        waitFor(() -> posted("/report", "\"type\":\"DATA\"", "\"attachment\":\"security/"));
        waitFor(() -> {
            // listFiles gives null for a missing directory, so this wait needs cache/temp to exist
            // and to hold no .zip file once the upload is done.
            File[] zips = new File(SecurityManager.getInstance().getDeviceInfoProvider().getRootPath(), "cache/temp")
                    .listFiles((dir, name) -> name.endsWith(".zip"));
            return zips != null && zips.length == 0;
        });

        // the app coming to the foreground during the recording is an APP_SWITCH event (1000) in state 2
        SecuritySdkBridge.notifyLifecycleStart();
        // The doubled escapes match a state field inside a JSON string, which is itself a value in
        // the posted JSON.
        waitFor(() -> posted("/report", "\"eventType\":1000", "\\\"state\\\":2"));
    }

    private ICroService initCro() throws Exception {
        ICroService cro = ServiceLocator.get(ICroService.class);
        cro.init();
        waitFor(() -> CroManager.getInstance().hasInited);
        return cro;
    }

    @Test
    public void aContentCheckAsrResultIsReportedAndAFailedReportIsSentAgainAfterInit() throws Exception {
        String both = depend("{\"securityEnable\":1}", "{\"croEnable\":1}");
        logIn("010", both);
        // CRO is initialised before the security SDK starts, with both switches on.
        initCro();
        startSdk(both);
        ServiceLocator.get(ISecurityService.class).setAudioRecordInfo(
                "{\"orderId\":\"o8\",\"securityUrl\":\"" + server.url("/report") + "\"}");
        // From here every report fails with 500, so the ASR report has to be kept for a retry.
        refuse = true;

        record("o8");
        waitFor(() -> posted("/report", "\"type\":\"ASR\"", "\"orderId\":\"o8\"", "ccrcResults"));
        waitFor(() -> !ASRRecordStore.getInstance().getAll().isEmpty());
        // Stopping keeps new records from joining the store while the test reads it.
        AmrAudioRecordManager.getInstance().stop();
        SecurityEvent kept = ASRRecordStore.getInstance().getAll().values().iterator().next();
        assertEquals("o8", kept.orderId);
        assertTrue(kept.isAsr);

        refuse = false;
        // A snapshot of the failed reports' keys; the wait below checks only these, so records
        // added later can't hold it up.
        List<String> keys = new ArrayList<>(ASRRecordStore.getInstance().getAll().keySet());
        // With the server accepting again, reportInit resends the kept reports, and the wait needs
        // each snapshot key to leave the store.
        SecurityReporter.reportInit();
        waitFor(() -> keys.stream().noneMatch(ASRRecordStore.getInstance().getAll()::containsKey));
    }

    @Test
    public void theSdkStartsOnlyForALoggedInDriverWithACityCodeAndTheCloudSwitchOn() throws Exception {
        ISecurityService security = ServiceLocator.get(ISecurityService.class);
        security.retryActivation();
        // With nobody logged in, retryActivation logs no init at all; this check runs at once,
        // without waiting.
        assertFalse(alcHas("security_sdk", "\"action\":\"init\""));

        // Logged in but with an empty city code, for which the test expects init status 2.
        logIn("", depend("{\"securityEnable\":1}", ""));
        security.retryActivation();
        waitFor(() -> {
            try {
                return alcHas("security_sdk", "\"action\":\"init\"", "\"status\":\"2\"");
            } catch (Exception e) {
                return false;
            }
        });

        set(SecurityManager.getInstance(), "memoryConfig", null);
        // With the cached config cleared, a switched-off security flag gives status 1 and no model
        // config request.
        logIn("010", depend("{\"securityEnable\":0}", ""));
        security.retryActivation();
        assertTrue(alcHas("security_sdk", "\"action\":\"init\"", "\"status\":\"1\""));
        assertFalse(posted("/model/config"));
    }

    @Test
    public void aRecordingBelowTheMemoryLimitLeavesTheServiceInactive() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 100 MiB free of 2 GiB total, which the test expects to fall short of the configured
        // limit of 300.
        memory.availMem = 100L * 1024 * 1024;
        memory.totalMem = 2048L * 1024 * 1024;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        startSdk(depend("{\"securityEnable\":1,\"securityMMControl\":1,\"securityMMLimitAnd\":300}", ""));

        record("o5");
        assertTrue(alcHas("security_sdk", "security_check_memory_available", "\"isMemAvailable\":\"0\""));
        assertTrue(alcHas("security_sdk", "\"action\":\"active\"", "\"status\":\"1\""));
        // Below the limit, the check logs isMemAvailable 0 and activation status 1, and the
        // service-active event never appears.
        assertFalse(alcHas("security_sdk", "security_service_active"));
    }

    @Test
    public void anOrderWithoutCroAsrIsReportedAndAFailedReportIsSentAgainOnInit() throws Exception {
        logIn("010", depend("", "{\"croEnable\":1}"));
        ICroService cro = initCro();
        // A failed init callback leaves CRO not activated, which gives the report below its reason
        // 3.
        CroManager.getInstance().ccrcCallback.onInit(InitState.INIT_FAILED, new InitResult(-1, "failed"));
        refuse = true;
        // The segment of 1 in the order JSON comes back in the report as segmentIndex 1.
        cro.reportAsrDisable("{\"orderId\":\"o7\",\"url\":\"" + server.url("/asr") + "\",\"segment\":1}");
        // not activated: reason 3
        waitFor(() -> posted("/asr", "\"orderId\":\"o7\"", "\"reason\":3", "\"segmentIndex\":1"));
        // The refused report is kept in CroStorage for a retry.
        waitFor(() -> CroStorage.getInstance().size() == 1);

        refuse = false;
        cro.init();
        waitFor(() -> CroStorage.getInstance().size() == 0);
        // Exactly two /asr posts: the refused one and the one resent by init.
        assertEquals(2, posts.stream().filter(post -> post.startsWith("/asr")).count());
    }

    @Test
    public void croActivationWithAnOrderIdReportsDetectionResultsUnderThatId() throws Exception {
        logIn("010", depend("", "{\"croEnable\":1}"));
        ICroService cro = initCro();
        List<String> results = new CopyOnWriteArrayList<>();
        cro.registerDetectResultListener(results::add);

        record("o2");
        waitFor(() -> !results.isEmpty());
        JSONObject result = new JSONObject(results.get(0));
        // pid carries the order id, and the nested context JSON string holds a dataId that begins
        // with "o2_".
        assertEquals("o2", result.getString("pid"));
        assertTrue(new JSONObject(result.getString("context")).getJSONObject("ccrcResults").getString("dataId")
                .startsWith("o2_"));
        assertTrue(alcHas("cro", "\"orderId\":\"o2\"", "\"code\":\"0\""));

        // re-activating an active service keeps the new order's id in its report
        AmrAudioRecordManager.getInstance().stop();
        CroManager.getInstance().activateCcrcService("o3a");
        CroManager.getInstance().activateCcrcService("o3");
        // After two activations in a row, the report is logged under the second id, o3.
        assertTrue(alcHas("cro", "\"orderId\":\"o3\"", "\"code\":\"0\""));
    }

    @Test
    public void tenFailedActivationsOfAnOrderRaiseOneAlarmAndLaterAReinit() throws Exception {
        logIn("010", depend("", "{\"croEnable\":1}"));
        initCro();
        CroManager.getInstance().updateOrderId("o6");
        // Twenty failures, twice the ten of the test's name, still yield exactly one ALC record
        // for o6.
        for (int i = 0; i < 20; i++) {
            CroManager.getInstance().ccrcCallback.onInit(InitState.INIT_FAILED, new InitResult(-1, "failed"));
        }
        // the model directory is empty, so the alarm is "model missing" (7)
        assertEquals(1, alc("cro").stream().filter(data -> data.contains("\"orderId\":\"o6\"")).count());
        assertTrue(alcHas("cro", "\"orderId\":\"o6\"", "\"code\":\"7\""));

        // an hour after the last init, a failed activation state makes the next init start over
        long start = System.currentTimeMillis();
        // Moves the last init two hours back (2 × 3600 × 1000 = 7,200,000 ms), past the hour named
        // above.
        CroManager.getInstance().lastInitTimeMillis = start - 2 * 3600 * 1000L;
        ServiceLocator.get(ICroService.class).init();
        // The re-init must stamp a time no earlier than start and finish initialising.
        waitFor(() -> CroManager.getInstance().lastInitTimeMillis >= start && CroManager.getInstance().hasInited);
    }

    @Test
    public void orderInfoParsesOrderJsonWithItsDefaults() {
        // Missing fields take defaults, domain 1 and scenesType -1; text that isn't JSON, or empty
        // text, gives null.
        OrderInfo2 cro = OrderInfo2.fromJson("{\"orderId\":\"o\",\"segment\":2}");
        assertEquals("o", cro.orderId);
        assertEquals(2, cro.segment);
        assertEquals(1, cro.domain);
        assertEquals(-1, cro.scenesType);
        assertNull(OrderInfo2.fromJson("x"));
        assertNull(OrderInfo2.fromJson(""));

        // An explicit scenesType 0 is kept rather than replaced by the default -1, and a missing
        // orderId becomes an empty string; a JSON array or null input gives null.
        OrderInfo3 security = OrderInfo3.parse("{\"securityUrl\":\"u\",\"scenesType\":0}");
        assertEquals("u", security.securityUrl);
        assertEquals(0, security.scenesType);
        assertEquals("", security.orderId);
        assertEquals(-1, OrderInfo3.parse("{}").scenesType);
        assertNull(OrderInfo3.parse("[1]"));
        assertNull(OrderInfo3.parse(null));

        // Unparseable text still yields a config, with updateTime 3600 and security off.
        SecurityConfig config = SecurityConfig.fromJson("x");
        assertEquals(3600, config.updateTime);
        assertFalse(config.isSecurityEnabled());
        assertTrue(SecurityConfig.fromJson("{\"securityEnable\":1}").isSecurityEnabled());
    }
}
