/*
 * Implements the network service. fetch parses the request JSON, buildRequest turns it into a
 * BaseRequest through RequestBuilder2, and RequestManager2 sends it under a random key that abort
 * takes. download runs on the manager's executor with its own HurlStack and streams the body to a
 * file, and the downloads map refuses a URL that is already in flight. Network-change listeners
 * are wrapped in relays, which are kept strongly in relays because NetworkMonitor holds them only
 * weakly.
 */
package unnamed;

import com.valdevia.android.network.api.IDownloadCallback;
import com.valdevia.android.network.api.IFetchCallback;
import com.valdevia.android.network.api.INetworkService;
import com.valdevia.android.network.api.INetworkStateChangeListener;
import com.valdevia.android.network.api.NetworkType;
import com.valdevia.android.network.api.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The network service. A request is described as JSON: url, method ("get" or "post"), body,
 * headers, timeout, and aosSign to have it signed ({"sign": [keys], "aos_params_inbody": bool}).
 * RequestBuilder2 builds it with the device and common params and the _yy_* headers, and
 * RequestManager2 sends it over HurlStack; the callbacks run on the worker thread.
 */
public class NetworkServiceImpl implements INetworkService {
    /**
     * Supplies the config that every built request starts from.
     */
    public final ActivityCallback appContext;
    /**
     * Sends fetches and also lends its executor to download.
     */
    public final RequestManager2 manager = new RequestManager2();
    /**
     * Urls being downloaded; a second download of one of them fails with -2.
     */
    public final Map<String, String> downloads = new ConcurrentHashMap<>();
    /**
     * These strong references keep each relay alive while NetworkMonitor holds only a
     * WeakReference, and removal looks the relay up here.
     */
    public final Map<INetworkStateChangeListener, NetworkMonitor.NetworkChangeListener> relays = Collections.synchronizedMap(new HashMap<>());

    public NetworkServiceImpl(ActivityCallback appContext) {
        this.appContext = appContext;
    }

    @Override
    public String fetch(String requestJson, IFetchCallback callback) {
        // A random UUID, so concurrent fetches never share a key. It is returned even when parsing
        // fails.
        String key = UUID.randomUUID().toString();
        BaseRequest request;
        try {
            request = buildRequest(new JSONObject(requestJson));
        } catch (Exception e) {
            Logger2.logError(e);
            // A request that cannot be parsed or built is reported with -1 before anything is
            // sent.
            callback.onResult(new Result(-1, ""));
            return key;
        }
        manager.send(key, request, new ResponseListener<ByteArrayLoader>() {
            @Override
            public void onResponse(ByteArrayLoader response) {
                // The charset comes from the response headers through HttpResponseUtil and is used
                // to decode the body bytes.
                Charset charset = Charset.forName(HttpResponseUtil.getCharsetUtf8(new ResponseHeaders(response.headers).headers));
                callback.onResult(new Result(response.getStatus(), new String(response.getData(), charset)));
            }

            @Override
            public void onRequestFinished(BaseRequest request, RequestException exception) {
                // Only failures report here. A null exception adds nothing, which leaves the
                // result to onResponse.
                if (exception != null) {
                    callback.onResult(new Result(exception.errorCode, ""));
                }
            }
        });
        return key;
    }

    public BaseRequest buildRequest(JSONObject json) throws Exception {
        JSONObject aosSign = json.optJSONObject("aosSign");
        RequestBuilder2 builder = new RequestBuilder2(appContext.getConfig(), new HashMap<>(), aosSign != null);
        // Only "get", in any case, becomes 0. Anything else becomes 1, including a missing method
        // or "put".
        int method = "get".equalsIgnoreCase(json.optString("method")) ? 0 : 1;
        builder.requestParams.method = method;
        builder.setBaseUrl(json.optString("url"));
        // The default timeout is 10000 ms when the JSON has no timeout.
        builder.setTimeout(json.optInt("timeout", 10000));
        Object body = json.opt("body");
        // A JSON object, array or primitive body becomes its text form, and an absent body stays
        // null.
        String bodyText = body == null ? null : body.toString();
        builder.setBody(bodyText);
        if (method == 0) {
            // A GET also reads its body text as query parameters.
            builder.setParamsFromString(true, bodyText);
        }
        JSONObject headers = json.optJSONObject("headers");
        if (headers != null) {
            for (Iterator<String> it = headers.keys(); it.hasNext(); ) {
                String name = it.next();
                builder.putParam(name, headers.optString(name));
            }
        }
        if (aosSign != null) {
            JSONArray sign = aosSign.optJSONArray("sign");
            List<String> signKeys = new ArrayList<>();
            // A missing "sign" array leaves the list of sign keys empty.
            for (int i = 0; sign != null && i < sign.length(); i++) {
                signKeys.add(sign.optString(i));
            }
            builder.addSignKeys(signKeys);
            // aos_params_inbody true makes the flag false, while a missing value or false makes it
            // true.
            builder.setParamsFlag(!aosSign.optBoolean("aos_params_inbody"));
            if (method == 0) {
                // a GET has no body to fill, so its device and common params are filled here
                builder.fillDeviceParams();
                builder.fillCommonParams(builder.requestParams.getCommonParams(), bodyText, null);
            }
        }
        return builder.buildRequest(null);
    }

    @Override
    public void abort(String requestId) {
        manager.abort(requestId);
    }

    /**
     * {"url", "file_path"}: GETs the url into the file, reporting start, progress and the end
     * (Result with the file path), or an error: -2 when the url is being downloaded already,
     * -1 when it fails, with the HTTP status.
     */
    @Override
    public void download(String requestJson, IDownloadCallback callback) {
        JSONObject json;
        try {
            json = new JSONObject(requestJson);
        } catch (Exception e) {
            callback.onError(-1, 0);
            return;
        }
        String url = json.optString("url");
        String path = json.optString("file_path");
        // putIfAbsent is atomic, so two downloads racing on the same URL leave one of them with
        // -2. The key is the URL, not the file path.
        if (downloads.putIfAbsent(url, path) != null) {
            callback.onError(-2, 0);
            return;
        }
        GetRequest request = new GetRequest();
        request.setUrl(url);
        // Runs off the caller's thread, so every callback of the download is called from the
        // executor.
        manager.executor.execute(() -> {
            ProgressCallback progress = (r, current, total) -> callback.onProgressUpdate(current, total);
            HurlStack stack = new HurlStack();
            stack.setListener(progress);
            try {
                HttpResponse response = stack.performRequest(request);
                int status = response.getStatusCode();
                try (InputStream in = response.getBody()) {
                    // On a non-success result the error carries the HTTP status, the body stream
                    // is still closed, and finally still frees the URL.
                    if (request.policy.resultCode != HttpStatus.SUCCESS) {
                        callback.onError(-1, status);
                        return;
                    }
                    callback.onStart(response.getContentLength(), response.getHeaders(), status);
                    File file = new File(path);
                    // Creates any missing parent directories before the file is opened.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                }
                // onFinish runs only after both streams are closed, so the file is complete.
                callback.onFinish(new Result(status, path));
            } catch (Exception e) {
                Logger2.logError(e);
                // Any exception, including one while writing the file, reports -1 with the status
                // recorded in the request's policy.
                callback.onError(-1, request.policy.statusCode);
            } finally {
                // The URL is freed after every outcome, so the same URL can be downloaded again.
                downloads.remove(url);
                // the stack holds the progress callback weakly
                Reference.reachabilityFence(progress);
            }
        });
    }

    @Override
    public void addNetworkChangeListener(INetworkStateChangeListener listener) {
        // NONE maps to NONE, an active Wi-Fi maps to WIFI, and any other type maps to MOBILE.
        NetworkMonitor.NetworkChangeListener relay = type -> listener.networkStateChanged(
                type == NetworkMonitor.NetworkType2.NONE ? NetworkType.NONE : type.isWifiActive() ? NetworkType.WIFI : NetworkType.MOBILE);
        relays.put(listener, relay);
        NetworkMonitor.listeners.add(new WeakReference<>(relay));
        NetworkMonitor.ensureReceiverRegistered();
    }

    @Override
    public void removeNetworkChangeListener(INetworkStateChangeListener listener) {
        NetworkMonitor.NetworkChangeListener relay = relays.remove(listener);
        // An unknown listener gives a null relay, so this call then removes only the weak
        // references that are already cleared.
        NetworkMonitor.listeners.removeIf(ref -> ref.get() == relay);
    }
}
