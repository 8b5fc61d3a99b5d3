/*
 * Runs AjxBundleManager's patch check, one-app update, rollback and failed-group paths against a
 * local MockWebServer. setUp points the app config's apiHost at the server, turns off encryption,
 * clears the engine's patches and registers a fixed location service when none exists. The
 * dispatcher answers the patch-update path with the answer field and serves each bundle path with
 * the body "js:" plus the path, so a written file shows which URL it came from. Downloads and map
 * updates run off the test thread, so the tests wait through futures or the polling await.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.Ajx;
import com.valdevia.android.map.api.IMapLocationService;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bundle updates and rollbacks from the start, against a loopback server that answers the
 * PATCH_UPDATE check and serves the bundle files.
 */
@RunWith(RobolectricTestRunner.class)
public class AjxBundleUpdateTest {
    static final String BUNDLE = "ajx_bundle_common_business";
    MockWebServer server = new MockWebServer();
    /**
     * Body returned for the patch-update check; each test sets it through answer() before it
     * triggers a check.
     */
    String answer;
    /**
     * The app's live config map; puts here change how the manager builds its requests, and
     * tearDown sets isOneApp back to false after every test.
     */
    Map<String, String> config = ServiceLocator.get(AppContextProvider.class).getAppContext().getConfig().config;
    AjxBundleManager manager = AjxBundleManager.getInstance();

    @Before
    public void setUp() throws Exception {
        if (ServiceLocator.get(IMapLocationService.class) == null) {
            // Registers the fixed location only when none exists yet, so a repeated setUp does not
            // register it twice.
            ComponentRegistry.register(IMapLocationService.class, "FixedLocation", NetworkServiceTest.FixedLocation.class, Integer.MIN_VALUE, true);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/ws/app/patch/update")) {
                    return new MockResponse().setBody(answer);
                }
                // Any other path gets 404, so a request to an unexpected URL fails its download.
                return path.startsWith("/bundles/") ? new MockResponse().setBody("js:" + path) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        config.put("apiHost", server.url("").toString().replaceAll("/$", ""));
        config.put("isEncryptDisabled", "true");
        AjxFileInfo.patches.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        config.put("isOneApp", "false");
    }

    static JSONObject bundle(String name, String fileName, String url) throws Exception {
        // All test bundles share type 1; an empty url marks an entry that is only listed, not
        // downloaded.
        return new JSONObject().put("name", name).put("fileName", fileName).put("url", url).put("type", 1);
    }

    void answer(JSONObject data) throws Exception {
        // data is nested as a JSON string, not as an object, for example
        // {"code":1,"data":"{\"groups\":[...]}"}.
        answer = new JSONObject().put("code", 1).put("data", data.toString()).toString();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts once more so that a timeout
     * fails the test.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void oneAppUpdateDownloadsItsGroupFromTheServerAppendsItAndWritesBundleInfo() throws Exception {
        config.put("isOneApp", "true");
        JSONObject info = new JSONObject().put("bundles", new JSONArray().put(bundle("a", "a_2.ajx", "")));
        answer(new JSONObject().put("publishOrderId", "p1").put("bundleInfo", info).put("groups", new JSONArray()
                .put(new JSONObject().put("totalSize", 10).put("bundles", new JSONArray()
                        .put(bundle("a", "a_2.ajx", server.url("/bundles/a_2.ajx").toString()))
                        .put(bundle("b", "b_5.ajx", server.url("/bundles/b_5.ajx").toString()))))));
        CompletableFuture<UpdateResult> checked = new CompletableFuture<>();

        manager.fetchPatchUpdate(checked::complete);

        // The result counts both bundles of the single group.
        assertEquals(2, checked.get(5, TimeUnit.SECONDS).count);
        await(() -> "b_5.ajx".equals(AjxFileInfo.getLoadedDiffAjxFileVersion("b")));
        assertEquals("a_2.ajx", AjxFileInfo.getLoadedDiffAjxFileVersion("a"));
        // Bundle a is stored under the diff directory as a/a_2.ajx and holds the body the server
        // sent for its URL.
        assertEquals("js:/bundles/a_2.ajx", FileUtil2.readFileString(new File(manager.getDiffDirPath(), "a/a_2.ajx")));
        // bundleInfo from the answer is written to bundle_info.json as it was received.
        assertEquals(info.toString(), BundleFiles.readText(manager.getAjxBaseDir() + "/bundle_info.json"));
        // The bundle map is updated after the engine has taken the patches.
        await(() -> manager.oneAppBundleMap.get("b") != null && "b_5.ajx".equals(manager.oneAppBundleMap.get("b").getCurrent()));
        // The first recorded request is the update check itself, a POST whose body carries
        // tenantId.
        RecordedRequest check = server.takeRequest();
        assertEquals("POST", check.getMethod());
        assertTrue(check.getBody().readUtf8().contains("tenantId"));
    }

    @Test
    public void bundleCheckLoadsItsPatchesAndPostsTheDownloadStateOnceAfterTenSeconds() throws Exception {
        answer(new JSONObject().put("publishOrderId", "p2").put("groups", new JSONArray()
                .put(new JSONObject().put("bundles", new JSONArray()
                        .put(bundle(BUNDLE, "c_3.ajx", server.url("/bundles/c_3.ajx").toString()))))));
        Ajx.getInstance().moduleMessages.clear();

        manager.checkUpdate("1");

        // The status message is queued last, after the bundle map and its prefs are updated.
        await(() -> manager.messageHandler.hasMessages(1));
        assertEquals("c_3.ajx", manager.engineBundleMap.get(BUNDLE).getCurrent());
        assertEquals("c_3.ajx", AjxFileInfo.getLoadedDiffAjxFileVersion(BUNDLE));
        assertTrue(LegacyPrefs.getBundleInfo(manager.context).contains("c_3.ajx"));
        // Ten seconds on the main looper let the queued status message run, and it posts exactly
        // one module message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, Ajx.getInstance().moduleMessages.size());
        assertEquals("download_patch_state", Ajx.getInstance().moduleMessages.get(0)[0]);
        assertEquals("2", new JSONObject(Ajx.getInstance().moduleMessages.get(0)[1]).getString("type"));
    }

    @Test
    public void rollbackDownloadsThePreviousPatchMarksItAndAppliesIt() throws Exception {
        // rollbackInfo lists c_9 while the group serves c_8; the test expects the callback to
        // receive rollbackInfo verbatim and c_8 to become current.
        JSONObject rollback = new JSONObject().put("bundles", new JSONArray().put(bundle(BUNDLE, "c_9.ajx", "")));
        answer(new JSONObject().put("rollbackInfo", rollback).put("groups", new JSONArray()
                .put(new JSONObject().put("bundles", new JSONArray()
                        .put(bundle(BUNDLE, "c_8.ajx", server.url("/bundles/c_8.ajx").toString()))))));
        CompletableFuture<String> delivered = new CompletableFuture<>();
        manager.setRollBackCallback(delivered::complete);

        manager.checkUpdate("1");

        assertEquals(rollback.toString(), delivered.get(5, TimeUnit.SECONDS));
        assertEquals("c_8.ajx", manager.getBundleInfo(BUNDLE).getCurrent());
        // Waits until the rollback manager has no bundles left in handledBundles before checking
        // what the engine loaded.
        await(() -> BundleRollbackManager.getInstance().handledBundles.isEmpty());
        assertEquals("c_8.ajx", AjxFileInfo.getLoadedDiffAjxFileVersion(BUNDLE));
        assertTrue(manager.getPendingEffectNames().isEmpty());
    }

    @Test
    public void aGroupTheEngineRefusesIsCancelledAndItsFailedGroupIsKeptForResume() throws Exception {
        AjxUpdater updater = manager.engineUpdater;
        BundlePatch missing = new BundlePatch(manager.context, bundle("m", "m_1.ajx", "").toString(), false);
        // State 4 on the only patch stands for a group the engine refused, together with the
        // pending flag set below.
        missing.state = 4;
        PatchQueue group = new PatchQueue();
        group.addItem(missing);
        updater.pendingGroups.add(group);
        updater.downloadPending = true;

        // finishDownload is expected to reset the patch to state 0, clear downloadPending and save
        // the group to BundlePrefs.
        updater.finishDownload();

        assertEquals(0, missing.state);
        assertFalse(updater.downloadPending);
        assertTrue(BundlePrefs.readState(manager.context).contains("m_1.ajx"));
        // The saved state is a JSON array of groups, and each group is a JSON-array string of
        // patch strings; the first patch parses back to a patch object.
        assertNotNull(BundlePatch.parse(manager.context, new JSONArray(new JSONArray(BundlePrefs.readState(manager.context)).getString(0)).getString(0)));
    }
}
