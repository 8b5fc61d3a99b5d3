/*
 * Supplies offline text-to-speech and speech-recognition configuration as JSON strings. Encrypted
 * credentials cached in ConfigStore are reused while more than five minutes remain before they
 * expire; otherwise fresh ones are fetched through the network service. Two flows mirror each
 * other: loadSpeechConfigAsync runs on a single-thread executor and uses STS credentials, while
 * getSpeechConfig runs on the caller's thread and uses an NLS token. Each flow decrypts and checks
 * its cache; on a miss it fetches, validates the response, caches it encrypted and builds the
 * config, and any failure reaches the callback as null. Four fetch methods share one request shape
 * and accept only HTTP 200 with response code 1.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.valdevia.android.multicloud.api.IMultiCloudService;
import com.valdevia.android.multicloud.api.bean.ApiRequestConfig;
import com.valdevia.android.network.api.INetworkService;

import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TtsAuthManager {

    /**
     * Single thread, so queued loads run one after another in the order they were posted.
     */
    public final Scheduler executor = TaskExecutor.fromExecutor(Executors.newSingleThreadExecutor());
    /**
     * Shared store that provides the app key, the device id, and the encrypt and decrypt pair used
     * on cached responses.
     */
    public PrefsStore prefs= PrefsStore.getInstance();;


    public void saveTtsTicket(String ticketJson) {
        // Callers pass the already encrypted STS response, which loadStsConfig reads back.
        ConfigStore.getInstance().putString("tts_ticket", ticketJson);
    }

    public final String loadTtsTicket() {
        // Returns an empty string when nothing is stored, which loadStsConfig treats as a cache
        // miss.
        return ConfigStore.getInstance().getString("tts_ticket", "");
    }

    public void saveSpeechToken(String tokenJson) {
        // Holds the encrypted token response, which getSpeechConfig decrypts on its next call.
        ConfigStore.getInstance().putString("speech_token", tokenJson);
    }

    public final String loadSpeechToken() {
        return ConfigStore.getInstance().getString("speech_token", "");
    }

    public static TtsAuthManager getInstance() {
        // Delegates to InstanceHolder, so the shared instance is built on first access.
        return InstanceHolder.getInstance();
    }

    // True while the expiration lies more than five minutes in the future.
    public final boolean isExpired(long expirationSeconds) {
        // Example in seconds: with now at 1000, an expiration of 1400 gives 1100 > 1000, which is
        // true; an expiration of 1250 gives 950, which is false, so the caller fetches again.
        long nowSeconds = System.currentTimeMillis() / 1000L;
        return expirationSeconds - 300L > nowSeconds;
    }

    public final String buildStsConfigJson(Context context, StsCredentials credentials) {
        // Both the workspace and the debug path point at the TTS directory from TtsAssetManager.
        String ttsDir = TtsAssetManager.getTtsDir(context);
        JSONObject config = new JSONObject();
        try {
            config.put("ak_id", credentials.accessKeyId);
            config.put("ak_secret", credentials.accessKeySecret);
            config.put("sts_token", credentials.securityToken);
            config.put("app_key", prefs.getAppKey());
            config.put("device_id", prefs.getDeviceId());
            config.put("sdk_code", "software_nls_tts_offline");
            config.put("workspace", ttsDir);
            config.put("debug_path", ttsDir);
            config.put("mode_type", "0");
        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled object is still returned as a
            // string.
            ExceptionLogger.log(e);
        }
        return config.toString();
    }

    public void loadSpeechConfigAsync(final Context context, final SpeechCallback callback) {
        // The cache check and any fetch run off the caller's thread, and the callback fires on
        // whichever thread finishes the work.
        executor.post(() -> loadStsConfig(callback, context));
    }

    private void loadStsConfig(SpeechCallback callback, Context context) {
        String ticketJson = loadTtsTicket();
        // The cache is used only when it decrypts into complete credentials that have more than
        // five minutes left; every other case falls through to a network fetch.
        if (!TextUtils.isEmpty(ticketJson)) {
            StsCredentials credentials = StsCredentials.fromJson(prefs.decrypt(ticketJson));
            if (credentials != null && !credentials.isInvalid() && isExpired(credentials.expiration)) {
                callback.onResult(buildStsConfigJson(context, credentials));
                return;
            }
        }
        // The fetched data string, or null on failure, goes to resolveStsConfig.
        fetchStsCredentials(json -> resolveStsConfig(callback, context, json));
    }

    private void resolveStsConfig(SpeechCallback callback, Context context, String response) {
        // A null or empty response means the fetch failed; the callback gets null and the cache is
        // left as it was.
        if (response == null || response.isEmpty()) {
            callback.onResult(null);
            return;
        }
        StsCredentials credentials = StsCredentials.fromJson(response);
        if (credentials == null || credentials.isInvalid()) {
            callback.onResult(null);
            return;
        }
        // Cached only after validation, and the raw response is stored rather than the built
        // config, so fromJson can parse it again later.
        saveTtsTicket(prefs.encrypt(response));
        callback.onResult(buildStsConfigJson(context, credentials));
    }

    public void getSpeechConfig(final Context context, final SpeechCallback callback) {
        // Unlike loadSpeechConfigAsync, the cache lookup and decryption run on the calling thread.
        String tokenJson = loadSpeechToken();
        if (!TextUtils.isEmpty(tokenJson)) {
            SpeechToken token = SpeechToken.fromJson(prefs.decrypt(tokenJson));
            // expireTime is passed to isExpired as is, so it is compared as seconds.
            if (token != null && !token.isInvalid() && isExpired(token.expireTime)) {
                callback.onResult(buildSpeechConfigJson(context, token));
                return;
            }
        }
        fetchNlsToken(json -> resolveSpeechConfig(callback, context, json));
    }

    private void resolveSpeechConfig(SpeechCallback callback, Context context, String response) {
        if (response == null || response.isEmpty()) {
            callback.onResult(null);
            return;
        }
        SpeechToken token = SpeechToken.fromJson(response);
        if (token == null || token.isInvalid()) {
            callback.onResult(null);
            return;
        }
        // Only a token that passed validation replaces the cached one.
        saveSpeechToken(prefs.encrypt(response));
        callback.onResult(buildSpeechConfigJson(context, token));
    }

    public final String buildSpeechConfigJson(Context context, SpeechToken token) {
        String ttsDir = TtsAssetManager.getTtsDir(context);
        JSONObject config = new JSONObject();
        try {
            // Holds only the token, app key, device id and workspace, without the STS config's SDK
            // code, mode or debug path.
            config.put("token", token.token);
            config.put("app_key", prefs.getAppKey());
            config.put("device_id", prefs.getDeviceId());
            config.put("workspace", ttsDir);
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
        return config.toString();
    }

    public void fetchSpeechRequestCount(final StringCallback callback) {
        IMultiCloudService multiCloudService = ServiceLocator.get(IMultiCloudService.class);
        // The endpoint's domain, path and optional host come from the multi-cloud config stored
        // under this key.
        ApiRequestConfig config = multiCloudService.getApiRequestConfigByKey("SPEECH_REQUEST_COUNT");
        String url = config.getDomain() + config.getPath();
        String host = config.getHost();
        JSONObject requestConfig = new JSONObject();
        try {
            requestConfig.put("url", url);
            requestConfig.put("method", "post");
            JSONObject body = new JSONObject();
            body.put("limitScene", "asr_transfer");
            body.put("ts", System.currentTimeMillis());
            JSONObject sign = new JSONObject();
            JSONArray signParams = new JSONArray();
            // The aosSign entry lists limitScene and _yy_ts as its sign parameters.
            signParams.put("limitScene");
            signParams.put("_yy_ts");
            sign.put("sign", signParams);
            requestConfig.put("aosSign", sign);
            requestConfig.put("body", body);
            // A Host header is added only when the config supplies a non-empty host.
            if (!TextUtils.isEmpty(host)) {
                JSONObject headers = new JSONObject();
                headers.put("Host", host);
                requestConfig.put("headers", headers);
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }
        INetworkService networkService = ServiceLocator.get(INetworkService.class);
        networkService.fetch(requestConfig.toString(), result -> {
            // A status other than 200 or an empty body yields null.
            if (result.getStatusCode() != 200 || TextUtils.isEmpty(result.getResponse())) {
                callback.onResult(null);
                return;
            }
            try {
                JSONObject json = new JSONObject(result.getResponse());
                int code = json.optInt("code");
                // Only code 1 counts as success; its data field goes to the callback as a string,
                // which is empty if the field is missing.
                if (code != 1) {
                    callback.onResult(null);
                    return;
                }
                String data = json.optString("data");
                callback.onResult(data);
            } catch (JSONException e) {
                // A body that is not valid JSON is only logged, and the callback is not invoked.
                Logger2.logWarn(e);
            }
        });
    }

    public void fetchNlsToken(final StringCallback callback) {
        IMultiCloudService multiCloudService = ServiceLocator.get(IMultiCloudService.class);
        // Same request shape as fetchSpeechRequestCount, but with no body and with _yy_eid and
        // channel as the sign parameters.
        ApiRequestConfig config = multiCloudService.getApiRequestConfigByKey("NLS_GET_TOKEN");
        String url = config.getDomain() + config.getPath();
        String host = config.getHost();
        JSONObject requestConfig = new JSONObject();
        try {
            requestConfig.put("url", url);
            requestConfig.put("method", "post");
            JSONObject sign = new JSONObject();
            JSONArray signParams = new JSONArray();
            signParams.put("_yy_eid");
            signParams.put("channel");
            sign.put("sign", signParams);
            requestConfig.put("aosSign", sign);
            if (!TextUtils.isEmpty(host)) {
                JSONObject headers = new JSONObject();
                headers.put("Host", host);
                requestConfig.put("headers", headers);
            }
        } catch (JSONException e) {
            Logger2.logWarn(e);
        }
        INetworkService networkService = ServiceLocator.get(INetworkService.class);
        networkService.fetch(requestConfig.toString(), result -> {
            if (result.getStatusCode() != 200 || TextUtils.isEmpty(result.getResponse())) {
                callback.onResult(null);
                return;
            }
            try {
                JSONObject json = new JSONObject(result.getResponse());
                int code = json.optInt("code");
                if (code != 1) {
                    callback.onResult(null);
                    return;
                }
                String data = json.optString("data");
                callback.onResult(data);
            } catch (JSONException e) {
                Logger2.logWarn(e);
            }
        });
    }

    public void fetchSpeechVerify(final StringCallback callback) {
        IMultiCloudService multiCloudService = ServiceLocator.get(IMultiCloudService.class);
        // Builds the same request as fetchSpeechRequestCount; only the config key differs.
        ApiRequestConfig config = multiCloudService.getApiRequestConfigByKey("SPEECH_GET_VERIFY");
        String url = config.getDomain() + config.getPath();
        String host = config.getHost();
        JSONObject requestConfig = new JSONObject();
        try {
            requestConfig.put("url", url);
            requestConfig.put("method", "post");
            JSONObject body = new JSONObject();
            body.put("limitScene", "asr_transfer");
            body.put("ts", System.currentTimeMillis());
            JSONObject sign = new JSONObject();
            JSONArray signParams = new JSONArray();
            signParams.put("limitScene");
            signParams.put("_yy_ts");
            sign.put("sign", signParams);
            requestConfig.put("aosSign", sign);
            requestConfig.put("body", body);
            if (!TextUtils.isEmpty(host)) {
                JSONObject headers = new JSONObject();
                headers.put("Host", host);
                requestConfig.put("headers", headers);
            }
        } catch (JSONException e) {
            Logger2.logWarn(e);
        }
        INetworkService networkService = ServiceLocator.get(INetworkService.class);
        networkService.fetch(requestConfig.toString(), result -> {
            if (result.getStatusCode() != 200 || TextUtils.isEmpty(result.getResponse())) {
                callback.onResult(null);
                return;
            }
            try {
                JSONObject json = new JSONObject(result.getResponse());
                int code = json.optInt("code");
                if (code != 1) {
                    callback.onResult(null);
                    return;
                }
                String data = json.optString("data");
                callback.onResult(data);
            } catch (JSONException e) {
                Logger2.logWarn(e);
            }
        });
    }

    public final void fetchStsCredentials(final StringCallback callback) {
        IMultiCloudService multiCloudService = ServiceLocator.get(IMultiCloudService.class);
        // Same request as fetchNlsToken under its own config key, plus reporting of results to
        // TtsLogger2.
        ApiRequestConfig config = multiCloudService.getApiRequestConfigByKey("TTS_GET_CREDENTIALS");
        String url = config.getDomain() + config.getPath();
        String host = config.getHost();
        JSONObject requestConfig = new JSONObject();
        try {
            requestConfig.put("url", url);
            requestConfig.put("method", "post");
            JSONObject sign = new JSONObject();
            JSONArray signParams = new JSONArray();
            signParams.put("_yy_eid");
            signParams.put("channel");
            sign.put("sign", signParams);
            requestConfig.put("aosSign", sign);
            if (!TextUtils.isEmpty(host)) {
                JSONObject headers = new JSONObject();
                headers.put("Host", host);
                requestConfig.put("headers", headers);
            }
        } catch (JSONException e) {
            Logger2.logWarn(e);
        }
        INetworkService networkService = ServiceLocator.get(INetworkService.class);
        networkService.fetch(requestConfig.toString(), result -> {
            if (result.getStatusCode() != 200 || TextUtils.isEmpty(result.getResponse())) {
                // Reports the HTTP status and raw body before failing with null.
                TtsLogger2.getInstance().reportResult("requestSTS", result.getStatusCode(), result.getResponse());
                callback.onResult(null);
                return;
            }
            try {
                JSONObject json = new JSONObject(result.getResponse());
                int code = json.optInt("code");
                String errorMsg = json.optString("msg");
                // Every parsed response is reported with its code and msg, whether it succeeded or
                // not.
                TtsLogger2.getInstance().reportResult("requestSTS", code, errorMsg);
                if (code != 1) {
                    callback.onResult(null);
                    return;
                }
                String data = json.optString("data");
                callback.onResult(data);
            } catch (JSONException e) {
                Logger2.logWarn(e);
            }
        });
    }

    public TtsAuthManager() {
    }

    /**
     * Temporary credential set, with expiration kept in seconds to match isExpired.
     */
    public static class StsCredentials {
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public long expiration;

        public static StsCredentials fromJson(String responseJson) {
            try {
                JSONObject json = new JSONObject(responseJson);
                StsCredentials credentials = new StsCredentials();
                credentials.accessKeyId = json.optString("stsAccessKeyId");
                credentials.accessKeySecret = json.optString("stsAccessKeySecret");
                credentials.securityToken = json.optString("stsToken");
                // Divided by 1000 to store seconds, the unit isExpired compares against.
                credentials.expiration = TtsAssetManager.parseUtcTime(json.optString("expiration")) / 1000L;
                return credentials;
            } catch (JSONException e) {
                // JSON that cannot be parsed yields null, which callers treat as a miss or a
                // failure.
                ExceptionLogger.log(e);
                return null;
            }
        }

        public boolean isInvalid() {
            // Expiration is not checked here; callers test it separately with isExpired.
            return TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret) || TextUtils.isEmpty(securityToken);
        }
    }

    public static class SpeechToken {
        public String token;
        public long expireTime;

        public static SpeechToken fromJson(String tokenJson) {
            try {
                JSONObject json = new JSONObject(tokenJson);
                SpeechToken token = new SpeechToken();
                token.token = json.optString("token");
                // optLong gives 0 for a missing or non-numeric field, and isInvalid rejects 0.
                token.expireTime = json.optLong("expireTime");
                return token;
            } catch (JSONException e) {
                ExceptionLogger.log(e);
                return null;
            }
        }

        public boolean isInvalid() {
            return TextUtils.isEmpty(token) || expireTime == 0L;
        }
    }

    public static class InstanceHolder {
        /**
         * Holder idiom: class initialization creates INSTANCE on the first getInstance call, and
         * the JVM's initialization lock ensures only one is built even under concurrent first
         * calls.
         */
        public static final TtsAuthManager INSTANCE = new TtsAuthManager();

        public static TtsAuthManager getInstance() {
            return INSTANCE;
        }
    }
}
