/*
 * Exercises face verification against one local MockWebServer per test, whose dispatcher records
 * every request in calls as method, path and body and picks the reply by path suffix. setUp resets
 * the VerifyConfig singleton and points its gateway at the server's /gw path, and uploadOf builds
 * upload requests whose file names steer the server. The tests start VerifyTask, query
 * VerifyConfig directly, or look up the face service registered with ServiceLocator, then wait on
 * futures or poll, because results arrive from other threads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.valdevia.android.face.megvii.api.bean.VerifyResult;
import com.valdevia.android.face.megvii.api.inter.IFaceVerifyCallback;
import com.valdevia.android.face.megvii.api.inter.IMegviiFaceService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.config.Protocol;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.model.NetworkEnv;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Face verification from the start: the verify task's upload and gateway call, the certification
 * checks of VerifyConfig, and the liveness check of the registered Megvii service.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {
    MockWebServer server = new MockWebServer();
    /**
     * Synchronized because the server's threads add entries while the test thread reads them.
     */
    List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // An entry looks like PUT /faces/face.jpg face.jpg; reading the body here consumes
                // it.
                calls.add(request.getMethod() + " " + path + " " + request.getBody().readUtf8());
                if (path.endsWith("/gone.jpg")) {
                    // gone.jpg gets no response at all, so its upload fails at the connection.
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                }
                if (path.endsWith("/denied.jpg")) {
                    // denied.jpg gets a 403 carrying a storage error code, the case the second
                    // test expects to end the task.
                    return new MockResponse().setResponseCode(403).setBody("<Error><Code>InvalidAccessKeyId</Code></Error>");
                }
                // Only the gateway's /uploadImage path answers with retCode OK; every other
                // request gets an empty 200.
                return new MockResponse().setBody(path.endsWith("/uploadImage") ? "{\"retCode\":\"OK\"}" : "");
            }
        });
        server.start();
        // The singleton keeps state between tests, so it is reset before the gateway address is
        // set.
        VerifyConfig.getInstance().reset();
        VerifyConfig.getInstance().setNetworkEnv(new NetworkEnv(server.url("/gw").toString()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    UploadRequest uploadOf(String... names) {
        OSSConfig oss = new OSSConfig();
        // The trailing slash is stripped so endpoint and bucket join into paths like
        // /faces/face.jpg.
        oss.Endpoint = server.url("/").toString().replaceAll("/$", "");
        oss.BucketName = "faces";
        UploadRequest upload = new UploadRequest("face", "biz").setCallback(new VerifyRequestBuilder().setToken("t1"));
        for (int i = 0; i < names.length; i++) {
            // Each file's bytes are its own name, so a recorded upload body equals the file name;
            // the index also names the items img0, img1 and so on.
            upload.addPrimaryItem(i, "img" + i, names[i], names[i].getBytes(), oss, true);
        }
        return upload;
    }

    @Test
    public void verifyRequestUploadsItsFilesThenItsParamsReachTheGatewayAndTheAnswerTheCallback() throws Exception {
        CompletableFuture<Map<String, Object>> answer = new CompletableFuture<>();
        Map<String, Object> params = new HashMap<>();
        params.put("token", "t1");
        params.put("callback", new APICallback<Map<String, Object>>() {
            public void onSuccess(Map<String, Object> result) { answer.complete(result); }
            public void onError(String code, String msg) { answer.completeExceptionally(new AssertionError(code)); }
        });
        UploadRequest upload = uploadOf("face.jpg", "gone.jpg");

        // start returns at once; the outcome comes back through the callback in params.
        new VerifyTask().setUploadData(upload).setParams(params).start();

        assertEquals("OK", answer.get(10, TimeUnit.SECONDS).get("retCode"));
        // The failed gone.jpg upload does not stop the task: face.jpg still arrives, and the
        // gateway call is the last request, carrying ossErrorRetry true and the token from params.
        assertTrue(calls.toString(), calls.contains("PUT /faces/face.jpg face.jpg"));
        String gatewayCall = calls.get(calls.size() - 1);
        assertTrue(gatewayCall, gatewayCall.startsWith("POST /gw/uploadImage "));
        assertEquals(Boolean.TRUE, JSON.parseObject(gatewayCall.substring(gatewayCall.indexOf('{'))).get("ossErrorRetry"));
        assertEquals("t1", JSON.parseObject(gatewayCall.substring(gatewayCall.indexOf('{'))).get("token"));
        // The disconnect also left the retry flag set on the upload's callback.
        assertTrue(upload.getCallback().retry);
        assertEquals(server.getHostName(), VerifyConfig.getInstance().getSceneName());
    }

    @Test
    public void refusedStoreCredentialsEndTheTaskWithZ6003BeforeTheGatewayCall() throws Exception {
        CompletableFuture<String> error = new CompletableFuture<>();
        Map<String, Object> params = new HashMap<>();
        params.put("zimValidateCallback", new VerifyTask.ContentUploadAdapter() {
            public void onNextVerify(int type, String token) { }
            public void onServerError(String code, String msg) { }
            public void onSuccess() { }
            public void onError(String code, String msg) { error.complete(code + " " + msg); }
            public void onValidateFail(String code, String url, String msg) { }
        });

        // denied.jpg comes first, so its refusal has to stop everything after it.
        new VerifyTask().setUploadData(uploadOf("denied.jpg", "face.jpg")).setParams(params).start();

        // The task reports Z6003 with the storage error code from the 403 body as its message.
        assertEquals("Z6003 InvalidAccessKeyId", error.get(10, TimeUnit.SECONDS));
        // The pause gives any late request time to arrive; one recorded call means neither
        // face.jpg nor the gateway was contacted.
        Thread.sleep(200);
        assertEquals(1, calls.size());
    }

    @Test
    public void certificationExpiresWhenItsIdIsNotTheCurrentTokenAndTheGuardTokenFollowsTheToken() throws Exception {
        VerifyConfig config = VerifyConfig.getInstance();
        config.setCertifyToken("CERT-1");
        // The id is matched against the token regardless of case, so cert-1 matches CERT-1, and an
        // empty id is not counted as expired; only CERT-0 is.
        assertFalse(config.checkCertificationExpired("cert-1", "face", 1));
        assertFalse(config.checkCertificationExpired("", "face", 1));
        assertTrue(config.checkCertificationExpired("CERT-0", "face", 3));
        // The expiry is also recorded with RecordService as pipe-separated key and value pairs.
        String last = RecordService.getInstance().records.get(RecordService.getInstance().records.size() - 1);
        assertEquals("4|expiredCertification|certifyId|CERT-0|actionName|face|cost|3|errMsg|NULL", last);

        // %032x keeps the leading zeros BigInteger drops, giving the 32-digit hex MD5 of the
        // token.
        String digest = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("CERT-1".getBytes())));
        config.setConfigJson("{\"a\":1}");
        assertEquals(digest, JSON.parseObject(config.getConfigJsonWithGuard()).getString("guardToken"));
        // Emptying the token leaves the guard token at the CERT-1 digest.
        config.setCertifyToken("");
        assertEquals(digest, config.getGuardToken());

        config.setStage("scan");
        assertEquals("scan", config.getStage());
        // Both the protocol content and its Android client config carry a token; the client
        // config's c is the one expected in FaceDataFrameInfo.info_cache.
        config.setProtocol(JSON.parseObject("{\"protocolContent\":{\"token\":\"p\",\"androidClientConfig\":"
                + "{\"token\":\"c\",\"sceneEnv\":{\"sysTime\":\"120000\"}}}}", Protocol.class));
        assertEquals(1020, config.getOssExpireTime());
        assertEquals("c", FaceDataFrameInfo.info_cache);
    }

    @Test
    public void livenessCheckOfTheRegisteredServiceGoesToTheConfiguredHost() throws Exception {
        // Camera permission is granted first because onPreStartError fails the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The service reads its liveness host from this cloud config entry, here the server's
        // /liveness path.
        ServiceLocator.get(ILocalStorageService.class).get(SharePreferenceName.APP_Cloud_Config.toString())
                .putString("ajx_cloud_nativeDepend", "{\"kuangShiDetectConfig\":{\"hostURL\":\"" + server.url("/liveness") + "\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<VerifyResult> results = new ArrayList<>();
        IFaceVerifyCallback callback = new IFaceVerifyCallback() {
            public void onPreStartError(int code) { throw new AssertionError(code); }
            public void onPreDetectFinish(VerifyResult result) { results.add(result); }
            public void onDetectFinish(VerifyResult result) { results.add(result); }
        };

        ServiceLocator.get(IMegviiFaceService.class).startVerify(activity, "biz-1", callback);

        // Polls up to about 5 s, idling the main looper each round so callbacks posted to it run.
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first result, from pre-detection, has no biz token; the second, from detection,
        // carries biz-1.
        assertEquals(1000, results.get(0).getErrorCode());
        assertNull(results.get(0).getBizToken());
        assertEquals(1000, results.get(1).getErrorCode());
        assertEquals("biz-1", results.get(1).getBizToken());
        // The liveness call is the first request and sends the biz token form-encoded.
        assertEquals("POST /liveness biz_token=biz-1&vertical_detection=2", calls.get(0));
        // The service also logs its init and scan steps to alc/alc.log in the activity's files
        // directory.
        String alc = new String(Files.readAllBytes(new File(activity.getFilesDir(), "alc/alc.log").toPath()));
        assertTrue(alc, alc.contains("ksInit.success") && alc.contains("ksScan.success"));
    }
}
