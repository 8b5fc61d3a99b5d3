/*
 * Drives the JS bridge the way a web page would. Setup opens a WebViewPage through the pages
 * service, takes the JavaScriptMethods object the page installed on its WebView and gets the
 * action registry from the service locator. call builds the message the page's script would send,
 * with an action name and a fresh callback id, and hands it to the bridge. It then runs the main
 * looper and reads the answer from the last script evaluated on the WebView. The mock server is
 * shut down after every test, whether or not that test started it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.share.core.R;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The JS bridge as a web page uses it: the page's script sends a call to the bridge the page
 * container installed, the registry finds the action, and its answer reaches the page's script.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    final MockWebServer server = new MockWebServer();
    Activity activity;
    WebViewPage page;
    WebView webView;
    JavaScriptMethods bridge;
    JsActionRegistry registry;
    /**
     * Counts the calls made in this test, so callback ids run cb1, cb2 and onward; JUnit creates a
     * new instance for each test, so every test starts at cb1.
     */
    int calls;

    @Before
    public void openWebPage() {
        // setup takes the activity through create, start and resume before the page is opened.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator navigator = new PageNavigator(activity, new FrameLayout(activity));
        // Gives the page registry the navigator that startPage pushes pages onto.
        PageLifecycleRegistry.setContext(navigator);
        ServiceLocator.getService(IPagesService.class).startPage(WebViewPage.class, Map.of("url", "https://localhost/h5/index.html"));
        // Runs the main looper so the top page can be read after it starts.
        idle();
        page = (WebViewPage) navigator.getTopPage();
        webView = (WebView) page.getContentView();
        bridge = (JavaScriptMethods) shadowOf(webView).getJavascriptInterface(JavaScriptMethods.NAME);
        registry = (JsActionRegistry) ServiceLocator.getService(ActionLookup.class);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the page's call; the answer the page's script got for it, or null. */
    JSONObject call(String action, String params) throws Exception {
        String id = "cb" + (++calls);
        // The params are parsed by org.json, which accepts the single-quoted, unquoted-key form
        // the tests write.
        JSONObject message = new JSONObject(params).put("action", action).put("callbackId", id);
        bridge.send(message.toString());
        idle();
        return answer(id);
    }

    JSONObject answer(String id) throws Exception {
        // Only the last evaluated script is checked, so an answer is found only until a later
        // script replaces it; an action that answers nothing yields null.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String head = "window.jsCallback && window.jsCallback(\"" + id + "\",";
        // Removes the call prefix and the closing parenthesis, leaving the JSON argument; for cb1,
        // everything after the comma up to the final ')' is parsed.
        return js != null && js.startsWith(head) ? new JSONObject(js.substring(head.length(), js.length() - 1)) : null;
    }

    @Test
    public void aWhitelistedActionAnswersThePageAndARefusedNameReachesNoAction() throws Exception {
        // While the whitelist is enabled, only these two names may run.
        registry.setWhitelist(Set.of("nativeStorage", "getFeatureList"));
        // Setting a value answers nothing; reading key k then returns the value, tagged with the
        // action name.
        assertNull(call("nativeStorage", "{type:'set',key:'k',value:'v'}"));
        assertEquals("{\"_action\":\"nativeStorage\",\"key\":\"k\",\"value\":\"v\"}", call("nativeStorage", "{key:'k'}").toString());
        // The feature list holds exactly the whitelisted names, in this order.
        assertEquals("[\"getFeatureList\",\"nativeStorage\"]", call("getFeatureList", "{}").getJSONArray("features").toString());

        // Names outside the whitelist get no answer, and dispatch returns false for a name that is
        // not registered.
        assertNull(call("setAjxLocalStorageItem", "{key:'k',value:'x'}"));
        assertNull(call("triggerFeature", "{feature:'nativeStorage',params:{key:'k'}}"));
        assertFalse(bridge.dispatch("unknownAction", new JSONObject(), "x"));
        // With the list off, a separate storage action reads an empty value for k, while
        // triggerFeature forwards to nativeStorage, which still holds v.
        registry.setWhitelistEnabled(false);
        assertEquals("", call("getAjxLocalStorageItem", "{key:'k'}").getString("value"));
        assertEquals("v", call("triggerFeature", "{feature:'nativeStorage',params:{key:'k'}}").getString("value"));

        registry.setWhitelistEnabled(true);
        // An empty set refuses every name, while a null whitelist lets findAction resolve
        // registered names to their classes.
        registry.setWhitelist(Set.of());
        assertNull(registry.findAction("nativeStorage"));
        registry.whitelist = null;
        assertEquals(DownloadFileAction.class, registry.findAction("downloadFilesAction"));
        assertEquals(PermissionJsAction.class, registry.findAction("applyPermissionAction"));
    }

    @Test
    public void downloadRefusesAPathOutsideItsFolderAndDownloadsAValidOneWhoseProgressIsReported() throws Exception {
        // 4096 bytes sent 1024 at a time every 300 ms, so the download takes over a second and a
        // mid-way progress value can be seen.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[4096])).throttleBody(1024, 300, TimeUnit.MILLISECONDS));
        server.start();
        String url = server.url("/files/a.bin").toString();
        // A name that climbs out of the download folder is refused with code 2 before any request
        // is made.
        JSONObject refused = call("downloadFilesAction", "{fileName:'../a.bin',fileSize:'4096',url:'" + url + "'}");
        assertEquals(2, refused.getInt("code"));
        assertEquals("参数错误", refused.getString("msg"));
        assertEquals(0, server.getRequestCount());

        // Sent as cb2; its answer comes only when the download finishes.
        call("downloadFilesAction", "{fileName:'a.bin',fileSize:'4096',url:'" + url + "'}");
        // Waits until the action has recorded progress for this url.
        for (int i = 0; i < 100 && DownloadFileAction.progressMap.get(url) == null; i++) {
            Thread.sleep(20);
        }
        int process = call("getFileDownloadProcessAction", "{url:'" + url + "'}").getInt("process");
        assertTrue(process > 0 && process < 100);
        JSONObject done = null;
        // The progress query was answered last, so the test keeps looking for cb2's answer until
        // the completion script replaces that one.
        for (int i = 0; i < 200 && done == null; i++) {
            Thread.sleep(20);
            idle();
            done = answer("cb2");
        }
        File file = new File(FileUtil2.getDownloadRoot(), "download/a.bin");
        assertEquals(0, done.getInt("code"));
        assertEquals(file.getAbsolutePath(), done.getString("filePath"));
        assertEquals(4096, file.length());
        // After completion the progress reads 0, and asking again for the same file answers code 1
        // without a second request to the server.
        assertEquals(0, call("getFileDownloadProcessAction", "{url:'" + url + "'}").getInt("process"));
        assertEquals(1, call("downloadFilesAction", "{fileName:'a.bin',fileSize:'4096',url:'" + url + "'}").getInt("code"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void permissionAndRecordCheckActionsAnswerWhatThePermissionServiceGrants() throws Exception {
        // Camera is granted and the microphone is not, so the next calls answer granted, rejected,
        // and not usable.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String camera = Manifest.permission.CAMERA;
        String mic = Manifest.permission.RECORD_AUDIO;
        assertEquals("grantedPermission", call("applyPermissionAction", "{permission:'" + camera + "'}").getString(camera));
        assertEquals(mic, call("requestPermissionAction", "{permission:'" + mic + "'}").getString("rejectPermission"));
        assertFalse(call("isRecordAudioUsing", "{}").getBoolean("isCanUse"));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(mic);
        // Once the microphone is granted, the same request answers granted.
        assertEquals(mic, call("requestPermissionAction", "{permission:'" + mic + "'}").getString("grantedPermission"));
    }

    @Test
    public void aBroadcastReachesThePagesThatReceiveItsKey() throws Exception {
        // receiver registers cb1 for key trip and answers nothing at once; a broadcast under
        // another key reaches no receiver.
        assertNull(call("receiver", "{key:'trip'}"));
        assertNull(call("broadcast", "{key:'other',value:[0]}"));
        // Broadcasting trip answers the receiver's callback cb1 with the key and the value array
        // as sent.
        call("broadcast", "{key:'trip',value:[1,'a']}");
        JSONObject received = answer("cb1");
        assertEquals("trip", received.getString("key"));
        assertEquals("[1,\"a\"]", received.getJSONArray("value").toString());
    }

    @Test
    public void backInterceptionAndTheWhiteListAnswerFromThePage() throws Exception {
        // Interception answers with the page's web id, and afterwards onBackPressed returns 1.
        assertEquals(page.getWebUuid(), call("interceptAndroidBackAction", "{isIntercepted:true}").getString("webUUid"));
        assertEquals(1, page.onBackPressed());
        assertFalse(call("requestAppInWhiteList", "{}").getBoolean("isAppInWhiteList"));
        // Joining answers nothing at once but starts the battery-optimization settings screen for
        // a result.
        assertNull(call("requestJoinWhiteList", "{}"));
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Marks the app as exempt and then delivers the result, which answers the pending cb3 with
        // true.
        shadowOf(power).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        BatteryOptimizationHelper.onActivityResult(10086, Activity.RESULT_OK, null);
        idle();
        assertTrue(answer("cb3").getBoolean("isAppInWhiteList"));
    }

    @Test
    public void pageActionsOpenUrlsDialAndSetTheTitleBar() throws Exception {
        // A long press opens the url in a started activity.
        assertTrue(call("webViewLongPressGestureAction", "{url:'https://example.org/a'}").getBoolean("opened"));
        assertEquals("https://example.org/a", shadowOf(activity).getNextStartedActivity().getDataString());
        call("callPhoneNumber", "{phone:'10086'}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // cb3 sets the title and cb4 registers the right button; a click on that button later
        // answers cb4.
        call("setWebViewTitlebar", "{title:'行程'}");
        call("registRightButton", "{text:'帮助'}");
        WebTitleBar bar = WebTitleBar.of(page);
        assertEquals("行程", bar.title.getText().toString());
        bar.right.performClick();
        idle();
        assertTrue(answer("cb4").getBoolean("click"));
        // Closing the page ends it, so isAlive turns false.
        call("closeCurrentWebview", "{}");
        idle();
        assertFalse(page.isAlive());
    }

    @Test
    public void shareCopiesTheLinkFromThePanelAndPaymentAnswersUnpaid() throws Exception {
        // Opens the share panel; the third entry in its list copies the link to the clipboard and
        // answers cb1 with the type and code checked below.
        call("share", "{title:'行程',url:'https://example.org/trip'}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup list = dialog.findViewById(R.id.share_list);
        list.getChildAt(2).performClick();
        idle();
        JSONObject shared = answer("cb1");
        assertEquals(6, shared.getInt("type"));
        assertEquals(0, shared.getInt("code"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/trip", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The payment action answers with a JSON string whose paid flag is false.
        JSONObject paid = new JSONObject(call("execAlipay", "{orderInfo:'o1'}").getString("result"));
        assertFalse(paid.getBoolean("paid"));
        // Decoding the encoded text gives back the original.
        String encoded = call("xxEncode", "{data:'秘密'}").getString("result");
        assertEquals("秘密", call("xxDecode", "{data:'" + encoded + "'}").getString("result"));
    }
}
