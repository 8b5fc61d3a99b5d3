/*
 * Exercises static helpers and singletons of the app core: AlcLogger's location encoding and event
 * report, AppInfoUtil's channel and session, TinkerVersionManager's stored patch versions, the
 * one-key login answer, SaasConfigHolder's tenant settings and the lifecycle adapter's routing.
 * Several of these helpers read storage obtained from the service locator. The tests therefore
 * write values into that storage and read them back through the helper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.utils.RemotePackageConfig;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The core helpers' jobs: ALC event reports, app identity, hot-patch versions, one-key login.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {

    @Test
    public void locationIsHexEncodedWithSixDecimals() {
        // Each coordinate is multiplied by a million and written as 16 hex digits. 116.397128
        // gives 116397128, which is 0x6F01448, and 39.909187 gives 39909187, which is 0x260F743.
        assertEquals("0000000006F01448000000000260F743", AlcLogger.formatLocationHex(116.397128, 39.909187));
        assertTrue(AlcLogger.formatLocationHex(33.463128, 0).startsWith("0000000001FE9B58"));
        // A negative value shows as a 32-bit two's complement padded to 16 digits: -0.000001
        // becomes -1, giving FFFFFFFF after eight zeros.
        assertTrue(AlcLogger.formatLocationHex(-0.000001, 0).startsWith("00000000FFFFFFFF"));
    }

    @Test
    public void eventIsReportedOnlyForRemotePackageTypeOne() throws Exception {
        File log = ((AlcService) ServiceLocator.get(IAlcService.class)).getLogFile();
        AlcLogger.reportEvent("p", "tap", "{}", "{\"event_x\":\"3\",\"k\":\"v\"}");
        // While the remote package type is not 1, the report writes no such record, so the log is
        // either absent or lacks that type.
        assertTrue(!log.exists() || !read(log).contains("paas.autonew"));
        // The type is static state, so it is reset to 0 in finally. That keeps later tests
        // unaffected even if the report throws.
        RemotePackageConfig.setType(1);
        try {
            AlcLogger.reportEvent("p", "tap", "{}", "{\"event_x\":\"3\",\"k\":\"v\"}");
        } finally {
            RemotePackageConfig.setType(0);
        }
        // The trimmed log is parsed as one JSON object. Its data maps the event name to a JSON
        // string, which in turn holds the event fields.
        JSONObject record = new JSONObject(read(log).trim());
        assertEquals("paas.autonew", record.getString("type"));
        JSONObject event = new JSONObject(record.getJSONObject("data").getString("tap"));
        assertEquals("tap", event.getString("event_type"));
        assertEquals("1.0.0", event.getString("log_version"));
    }

    @Test
    public void appIdentityAndSession() {
        // "amap" is kept as no channel at all. Other values come back URL-encoded, with a space as
        // %20.
        AppInfoUtil.setChannel("amap");
        assertNull(AppInfoUtil.getChannel());
        AppInfoUtil.setChannel("a b");
        assertEquals("a%20b", AppInfoUtil.getChannel());
        // The session id is non-zero on first read and stays the same until resetSession sets the
        // field back to 0.
        long session = AppInfoUtil.getSessionId();
        assertNotEquals(0, session);
        assertEquals(session, AppInfoUtil.getSessionId());
        AppInfoUtil.resetSession();
        assertEquals(0, AppInfoUtil.sessionId);
        assertEquals(AppInfoUtil.getUtdid(), AppInfoUtil.getUtdid());
        assertEquals("driver", AppInfoUtil.getProcessSuffix());
    }

    @Test
    public void tinkerVersionFollowsTheStoredPatchState() throws Exception {
        ILocalStorage storage = ServiceLocator.get(ILocalStorageService.class).get(SharePreferenceName.NativeTinkerUpdate.toString());
        assertTrue(TinkerVersionManager.getCurrentTinkerVersion().endsWith("_patch_0"));
        // With no install in progress, a stored temp version is reported as the current one.
        // promoteTempVersion copies it to the current key and leaves the string "null", not a null
        // value, under the temp key.
        storage.putBoolean("SP_TINKER_UPDATE_INSTALLING", false);
        storage.putString("SP_TINKER_TEMP_VERSION", "1.0_patch_3");
        assertEquals("1.0_patch_3", TinkerVersionManager.getCurrentTinkerVersion());
        TinkerVersionManager.promoteTempVersion();
        assertEquals("1.0_patch_3", storage.getString("SP_TINKER_CURRENT_VERSION", null));
        assertEquals("null", storage.getString("SP_TINKER_TEMP_VERSION", null));
        // installPatch hands the file path to TinkerInstaller, whose lastPatchPath records it.
        File patch = File.createTempFile("patch", ".zip");
        TinkerVersionManager.installPatch(RuntimeEnvironment.getApplication(), patch.getPath());
        assertEquals(patch.getPath(), TinkerInstaller.lastPatchPath);
    }

    @Test
    public void oneKeyLoginAnswersNotSupported() {
        String[] answer = new String[1];
        // The callback is answered before isSupportUMLogin returns, through onFail with the
        // NOT_SUPPORTED message.
        ServiceLocator.get(OneKeyLoginService.class).isSupportUMLogin(new OneKeyLoginCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(String message) {
                answer[0] = message;
            }
        });
        assertEquals(com.valdevia.onekeylogin.core.OneKeyLoginImpl.NOT_SUPPORTED, answer[0]);
    }

    @Test
    public void saasConfigPicksTheTenantSaltAndServicePage() {
        SaasConfigHolder saas = SaasConfigHolder.INSTANCE;
        assertEquals("ajx_bundle_common_business", saas.getModuleName());
        // Without a tenant, the salt comes from the multi-process store. Once tenantSwitchID names
        // a key whose JSON is in the four-in-one store, the salt and public key come from that
        // JSON, SaaS mode turns on and the tenant id becomes the header id.
        saas.getMultiProcessStorage().putString("netSignSalt", "stored");
        assertEquals("stored", saas.getSignSalt());
        saas.getFourInOneStorage().putString("tenantSwitchID", "t");
        saas.getFourInOneStorage().putString("t", "{\"netSalt\":\"s1\",\"publicKey\":\"k1\"}");
        assertEquals("s1", saas.getSignSalt());
        assertEquals("k1", saas.getPublicKey());
        assertTrue(saas.isSaasMode());
        assertEquals("t", saas.getHeaderId());
    }

    @Test
    public void lifecycleAdapterRoutesOnlyItsOwnEvents() {
        StringBuilder calls = new StringBuilder();
        PageLifecycleObserver page = (PageLifecycleObserver) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PageLifecycleObserver.class},
                (proxy, method, args) -> calls.append(method.getName()).append(';'));
        LifecycleEventObserver<LifecycleEvent> adapter = LifecycleObservers.ObserverAdapterFactory.createAdapter(page);
        LifecycleOwner2 owner = new LifecycleOwner2() {
        };
        // Only the page Resume reaches the page observer. The activity Pause and the idle bridge
        // state are both dropped.
        adapter.onStateChanged(owner, PageLifecycleEvent.Resume);
        adapter.onStateChanged(owner, ActivityLifecycleEvent.Pause);
        adapter.onStateChanged(owner, BridgeState.Idle.INSTANCE);
        assertEquals("onResume;", calls.toString());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
