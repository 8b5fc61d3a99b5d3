/*
 * Runs the network service, the four-in-one loader and the WebView request path against an OkHttp
 * MockWebServer under Robolectric. setUp prepares each test: it starts the server, seeds a GPS
 * last-known fix at latitude 2.5, longitude 1.5 with adcode 110000, reports a connected Wi-Fi
 * network and turns encryption off in the app config. Requests can then be checked for signing
 * headers and for location and network parameters. Each request test completes a CompletableFuture
 * from its callback, waits a few seconds at most, then inspects what the server recorded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.valdevia.android.map.api.ILocationListener;
import com.valdevia.android.multicloud.api.IMultiCloudService;
import com.valdevia.android.multicloud.api.bean.ApiRequestConfig;
import com.valdevia.android.map.api.IMapLocationService;
import com.valdevia.android.network.api.IDownloadCallback;
import com.valdevia.android.network.api.INetworkService;
import com.valdevia.android.network.api.INetworkStateChangeListener;
import com.valdevia.android.network.api.NetworkType;
import com.valdevia.android.network.api.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server, started in setUp and
     * shut down in tearDown.
     */
    MockWebServer server = new MockWebServer();
    Context app = RuntimeEnvironment.getApplication();
    INetworkService network = ServiceLocator.get(INetworkService.class);

    /** Where the map side has no location service yet, a fixed fix at (1.5, 2.5). */
    public static class FixedLocation implements IMapLocationService {
        /**
         * Longitude is set to 1.5 and latitude to 2.5. The expected illegalPos below, "2.5,1.5",
         * is therefore latitude first.
         */
        public Location getLatestLocation() {
            Location location = new Location("gps");
            location.setLongitude(1.5);
            location.setLatitude(2.5);
            return location;
        }
        public int getGpsNumber() { return 7; }
        public Location convertGeoPoint(Location location) { return location; }
        public String getAdCode() { return "110000"; }
        public String getCityCode() { return "010"; }
        public void addOriginLocationChangedListener(ILocationListener listener) { }
        public void removeOriginLocationChangedListener(ILocationListener listener) { }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        // The map service's device fix: at (2.5, 1.5) in area 110000.
        Location fix = new FixedLocation().getLatestLocation();
        // Attaching adcode 110000 to the GPS last-known fix supplies the area code that requests
        // are expected to send in _yy_adcode.
        Bundle extras = new Bundle();
        extras.putString("adcode", "110000");
        fix.setExtras(extras);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, which requests are expected to report as header network: WiFi
        // and query netType=4.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With encryption off, request bodies stay readable JSON and the loader request is
        // expected to carry encrypt: 0.
        ServiceLocator.get(AppContextProvider.class).getAppContext().getConfig().config.put("isEncryptDisabled", "true");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Turns the callback API into a blocking call: the callback completes the future, and get
     * waits up to five seconds. A missing callback therefore fails with TimeoutException instead
     * of hanging.
     */
    Result fetch(JSONObject request) throws Exception {
        CompletableFuture<Result> result = new CompletableFuture<>();
        network.fetch(request.toString(), result::complete);
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void signedGetToAMultiCloudApiCarriesItsHeadersAndParams() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        ServiceLocator.get(AppContextProvider.class).getAppContext().getConfig().config.put("apiHost", server.url("").toString().replaceAll("/$", ""));
        // This config is expected to resolve against that host to the path /ws/speech/nls/token.
        ApiRequestConfig api = ServiceLocator.get(IMultiCloudService.class).getApiRequestConfigByKey("NLS_GET_TOKEN");

        // On a GET, the body's q=1 is expected as a query parameter. Listing _yy_ts and channel
        // under aosSign is expected to add a 32-character _yy_sign header.
        Result result = fetch(new JSONObject().put("url", api.getDomain() + api.getPath()).put("method", "get")
                .put("body", new JSONObject().put("q", "1"))
                .put("aosSign", new JSONObject().put("sign", new JSONArray().put("_yy_ts").put("channel"))));

        assertEquals(200, result.getStatusCode());
        assertEquals("ok", result.getResponse());
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals(32, request.getHeader("_yy_sign").length());
        assertNotNull(request.getHeader("_yy_ts"));
        assertEquals("110000", request.getHeader("_yy_adcode"));
        assertEquals("WiFi", request.getHeader("network"));
        HttpUrl url = request.getRequestUrl();
        assertEquals("/ws/speech/nls/token", url.encodedPath());
        assertEquals("1", url.queryParameter("q"));
        // channel, netType and illegalPos are not in the request JSON; the service adds them.
        // netType is 4 for the Wi-Fi network, and illegalPos is the seeded fix as
        // latitude,longitude.
        assertEquals("app", url.queryParameter("channel"));
        assertEquals("4", url.queryParameter("netType"));
        assertEquals("2.5,1.5", url.queryParameter("illegalPos"));
    }

    @Test
    public void signedJsonPostOfTheFourInOneLoaderDecodesItsGzipAnswer() throws Exception {
        // The answer is gzip-compressed and declares Content-Encoding gzip, so code 1 and data "x"
        // can only arrive if the loader decompresses it.
        Buffer gzip = new Buffer();
        // Closing the stream writes the gzip trailer, so the buffer holds a complete body only
        // after this block.
        try (GZIPOutputStream out = new GZIPOutputStream(gzip.outputStream())) {
            out.write("{\"code\":1,\"data\":\"x\"}".getBytes());
        }
        server.enqueue(new MockResponse().setHeader("Content-Encoding", "gzip").setBody(gzip));
        CompletableFuture<Object[]> answer = new CompletableFuture<>();

        // Constructing the loader is enough to start the request. The callback is a Kotlin
        // function, so it must return Unit.INSTANCE.
        new FourInOneLoader(server.url("/four").toString(), "api.example", "t1", (code, data) -> {
            answer.complete(new Object[]{code, data});
            return kotlin.Unit.INSTANCE;
        });

        Object[] got = answer.get(5, TimeUnit.SECONDS);
        assertEquals(1, got[0]);
        assertEquals("x", got[1]);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The URL points at the mock server, but the Host header must be the given api.example.
        // The JSON body must carry tenantId t1 and commonParams.channel app.
        assertEquals("api.example", request.getHeader("Host"));
        assertEquals("0", request.getHeader("encrypt"));
        assertEquals(32, request.getHeader("_yy_sign").length());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("t1", body.getString("tenantId"));
        assertEquals("app", body.getJSONObject("commonParams").getString("channel"));
    }

    @Test
    public void downloadWritesItsFileAndReportsProgress() throws Exception {
        // 20000 zero bytes throttled to 4096 per 20 ms arrive in five pieces (4 × 4096 = 16384,
        // then 3616). More than one progress update is expected, the last at 20000.
        byte[] content = new byte[20000];
        server.enqueue(new MockResponse().setBody(new Buffer().write(content)).throttleBody(4096, 20, TimeUnit.MILLISECONDS));
        File file = new File(app.getCacheDir(), "download/a.bin");
        List<long[]> progress = new ArrayList<>();
        CompletableFuture<Result> done = new CompletableFuture<>();
        CompletableFuture<Integer> duplicate = new CompletableFuture<>();
        String request = new JSONObject().put("url", server.url("/file").toString()).put("file_path", file.getPath()).toString();

        // Two downloads of the same request start back to back. The second must fail with error
        // code -2, while the first writes the file and finishes with the file path as its
        // response.
        network.download(request, new Callback(progress, done));
        // The null list and future are never used here: onError is overridden, and the duplicate
        // is expected to get no progress or finish call.
        network.download(request, new Callback(null, null) {
            @Override
            public void onError(int errorCode, int statusCode) {
                duplicate.complete(errorCode);
            }
        });

        assertEquals(-2, (int) duplicate.get(5, TimeUnit.SECONDS));
        assertEquals(file.getPath(), done.get(5, TimeUnit.SECONDS).getResponse());
        assertEquals(20000, file.length());
        assertTrue(progress.size() > 1);
        assertEquals(20000, progress.get(progress.size() - 1)[0]);
    }

    /**
     * Records each progress pair as {current, total} and resolves done from the finish result. An
     * error completes done exceptionally with the error code, so get throws at once instead of
     * timing out.
     */
    static class Callback implements IDownloadCallback {
        final List<long[]> progress;
        final CompletableFuture<Result> done;

        Callback(List<long[]> progress, CompletableFuture<Result> done) {
            this.progress = progress;
            this.done = done;
        }

        public void onStart(long contentLength, Map<String, List<String>> headers, int statusCode) { }
        public void onProgressUpdate(long current, long total) { progress.add(new long[]{current, total}); }
        public void onFinish(Result result) { done.complete(result); }
        public void onError(int errorCode, int statusCode) { done.completeExceptionally(new AssertionError(errorCode)); }
    }

    @Test
    public void networkChangesReachTheListenersUntilRemoved() {
        // Reset so the static field holds nothing left from an earlier test.
        NetworkMonitor.connectivityManager = null;
        List<NetworkType> seen = new ArrayList<>();
        INetworkStateChangeListener listener = seen::add;
        network.addNetworkChangeListener(listener);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        shadowOf(cm).setActiveNetworkInfo(null);
        // The receiver is called directly with a CONNECTIVITY_ACTION intent instead of a
        // broadcast. No active network must report NONE.
        NetworkMonitor.networkReceiver.onReceive(app, change);
        // A connected mobile network, subtype 13, is expected to report MOBILE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        NetworkMonitor.networkReceiver.onReceive(app, change);
        // After removal, the third change to no network must not reach the listener, so the last
        // value seen stays MOBILE. isNetworkConnected must already report the disconnect.
        network.removeNetworkChangeListener(listener);
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkMonitor.networkReceiver.onReceive(app, change);

        assertEquals(NetworkType.MOBILE, seen.get(seen.size() - 1));
        assertTrue(seen.contains(NetworkType.NONE));
        assertFalse(NetworkMonitor.isNetworkConnected());
    }

    @Test
    public void webViewRequestGetsTextOnlyFor200AndCanBeCancelled() throws Exception {
        // Answers by path: /ok with 200 "page", /bad with 500 "error". Any other path, here /slow,
        // gets its headers delayed 300 ms, which leaves time to cancel it.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                return path.equals("/ok") ? new MockResponse().setBody("page")
                        : path.equals("/bad") ? new MockResponse().setResponseCode(500).setBody("error")
                        : new MockResponse().setBody("late").setHeadersDelay(300, TimeUnit.MILLISECONDS);
            }
        });
        WebViewRequestDeliver deliver = new WebViewRequestDeliver();
        List<CompletableFuture<WebViewResponse>> answers = new ArrayList<>();
        for (String path : new String[]{"/ok", "/bad", "/slow"}) {
            CompletableFuture<WebViewResponse> answer = new CompletableFuture<>();
            answers.add(answer);
            // The last argument, "v1", is expected back in each WebViewResponse.
            deliver.send(new WebViewRequest(server.url(path).toString(), "post", "json", "{}", Collections.singletonList("_yy_ts"), "v1"), response -> {
                answer.complete(response);
                return kotlin.Unit.INSTANCE;
            });
        }
        // Cancelling is keyed by URL, so only the /slow request is affected.
        deliver.cancelRequest(server.url("/slow").toString());

        assertEquals(new WebViewResponse("page", "v1"), answers.get(0).get(5, TimeUnit.SECONDS));
        // A 500 answer still calls back, but with empty text instead of the server's body.
        assertEquals(new WebViewResponse("", "v1"), answers.get(1).get(5, TimeUnit.SECONDS));
        // Waiting one second, longer than the 300 ms delay, and getting a timeout shows the
        // cancelled request never called back.
        try {
            answers.get(2).get(1, TimeUnit.SECONDS);
            fail("a cancelled request was answered");
        } catch (TimeoutException expected) {
        }
    }
}
