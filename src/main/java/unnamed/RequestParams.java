package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import org.json.JSONObject;

/**
 * A request's parameters: what RequestBuilder2 builds it from (base url, method, headers, common
 * and extra params), and what a sent request records (status, times, retries, result).
 */
public class RequestParams {
    public String url;
    public int statusCode;
    public long sendTime;
    public long receiveTime;
    public int retryCount;
    public String connectInfo;
    public int resultCode;

    public AppConfig2 appConfig;
    public boolean signed;
    /**
     * 0 GET, 1 POST, 2 PUT.
     */
    public int method = 1;
    public String baseUrl = "";
    public String rawBody;
    public boolean requestFlag;
    public boolean paramsInUrl = true;
    public boolean parseQuery;
    public int networkMode;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> commonParams = new LinkedHashMap<>();
    public final Map<String, String> extraParams = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(AppConfig2 appConfig, boolean signed) {
        this.appConfig = appConfig;
        this.signed = signed;
    }

    public void setRequestFlag(boolean flag) {
        requestFlag = flag;
    }

    /**
     * With false the common params are left out of the url (they still go in a signed body).
     */
    public void setParamsFlag(boolean flag) {
        paramsInUrl = flag;
    }

    /**
     * Asks the server for a brotli or gzip body; the connection decodes it.
     */
    public void setCompressEnabled(boolean enable) {
        if (enable) {
            headers.put("Accept-Encoding", "br, gzip");
        } else {
            headers.remove("Accept-Encoding");
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        this.url = baseUrl;
    }

    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }

    public void setParseQuery(boolean parseQuery) {
        this.parseQuery = parseQuery;
    }

    public void setNetworkMode(int networkMode) {
        this.networkMode = networkMode;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void putExtraParam(String key, String value) {
        extraParams.put(key, value);
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    /**
     * The base url with the common params, and for a request without a body (GET, PUT) the extra
     * params and the raw query, URL-encoded in the query string. The result is kept as the url.
     */
    public String buildUrl() {
        StringBuilder query = new StringBuilder();
        if (paramsInUrl) {
            appendQuery(query, commonParams);
        }
        if (method != 1) {
            appendQuery(query, extraParams);
            if (!TextUtils.isEmpty(rawBody)) {
                query.append(query.length() > 0 ? "&" : "").append(rawBody);
            }
        }
        url = query.length() == 0 ? baseUrl : baseUrl + (baseUrl.contains("?") ? "&" : "?") + query;
        return url;
    }

    private static void appendQuery(StringBuilder query, Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
    }

    /**
     * MD5 (lower-case hex) over the value of each sign key, in order, looked up first in the
     * headers, then the params, then the body's top-level keys, followed by the url (csid) and the
     * sign salt (the tenant's, the one the server sent, or the config's "signSalt").
     */
    public String sign(AppConfig2 config, List<String> signKeys, JSONObject headerJson, Map<String, String> params, String body, String csid) {
        JSONObject bodyJson = new JSONObject();
        try {
            if (!TextUtils.isEmpty(body)) {
                bodyJson = new JSONObject(body);
            }
        } catch (Exception e) {
            // a body that is not JSON signs no body keys
        }
        StringBuilder text = new StringBuilder();
        for (String key : signKeys) {
            String value = headerJson.has(key) ? headerJson.optString(key)
                    : params.containsKey(key) ? params.get(key) : bodyJson.optString(key);
            text.append(value == null ? "" : value);
        }
        text.append(csid == null ? "" : csid).append('@').append(SaasConfigHolder.INSTANCE.getSignSalt());
        return ByteString.encodeUtf8(text.toString()).md5().hex();
    }
}
