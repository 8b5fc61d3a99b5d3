/*
 * Assembles outgoing network requests from a body string, query or extra parameters and a token,
 * and adds device, location, network and signature parameters to them. Configuration setters pass
 * most values on to a RequestParams object, and one of the build methods then turns that state
 * into a BaseRequest. fillDeviceParams fills the common-parameter map, fillCommonParams adds
 * per-request headers and ends with a signature over them, and buildBodyJson nests those common
 * parameters inside the JSON body under "commonParams". Because every build step writes into the
 * same RequestParams maps, each builder instance holds the state of one request.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdevia.android.deviceid.api.IDeviceIdService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.valdevia.android.map.api.IMapLocationService;
import com.valdevia.android.migrate.api.IBundleMigrateService;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder2 {
    public boolean compressEnabled;
    public String body;
    public BaseRequest request;
    public JSONObject jsonParams;
    public String extraParams;
    public RequestParams requestParams;
    /**
     * Fixed at construction and also passed to RequestParams; it decides whether buildRequest
     * sends a signed JSON or form body or the plain body unchanged.
     */
    public boolean signed;
    public boolean parseQuery;
    public String token;
    /**
     * Always in milliseconds once stored; setTimeout converts small values from seconds.
     */
    public int timeout = 10 * 1000;
    public int retryCount = 0;
    public boolean sendToken = true;
    public boolean sendDirect;
    /**
     * Grows with each addSignKeys call and is never cleared; it is handed to sign() on every
     * fillCommonParams call.
     */
    public List<String> signKeys = new ArrayList<>();
    public boolean reportLocation = true;
    public AppConfig2 appConfig;
    /**
     * Caller-supplied entries copied into the common-parameter map at the start of each
     * fillDeviceParams, so the fixed device keys set after them win on a name clash.
     */
    public final Map<String, String> commonParams;

    public RequestBuilder2(@NonNull AppConfig2 appConfig, Map<String, String> commonParams, boolean signed) {
        this.appConfig = appConfig;
        this.signed = signed;
        this.requestParams = new RequestParams(appConfig, signed);
        this.commonParams = commonParams;
    }

    /**
     * Returns an empty string when no value is stored, and fillDeviceParams then leaves the
     * bizVersionCode key out.
     */
    public static String getBizVersionCode() {
        return ServiceLocator.getService(ILocalStorageService.class).get(SharePreferenceName.SharedPreferences.toString()).getString("bizVersionCode", "");
    }

    public void setSendDirect(boolean direct) {
        this.sendDirect = direct;
    }

    public void setRequestFlag(boolean flag) {
        this.requestParams.setRequestFlag(flag);
    }

    public void putParam(String key, String value) {
        this.requestParams.addHeader(key, value);
    }

    /**
     * Values above 100 count as milliseconds and the rest as seconds: 30 becomes 30000, 5000 stays
     * 5000, and 100 becomes 100000.
     */
    public void setTimeout(int timeout) {
        if (timeout > 100) {
            this.timeout = timeout;
        } else {
            this.timeout = timeout * 1000;
        }
    }

    /**
     * Produces the signed body text: device fields, then extraParams entries, then headers and
     * signature, all wrapped in the body JSON, which is encrypted when there is no token.
     */
    public final String buildBodyJson(String token) {
        String json2 = body;
        fillDeviceParams();
        // The URL it returns is discarded here; buildRequest builds the URL again later.
        requestParams.buildUrl();
        Map<String, String> header = requestParams.getCommonParams();
        try {
            // Each key of the extraParams JSON object is copied as a string into the common
            // parameters, and a parse error is only logged.
            if (!TextUtils.isEmpty(extraParams)) {
                JSONObject extraJson = new JSONObject(extraParams);
                Iterator<String> iterator = extraJson.keys();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    header.put(k, extraJson.optString(k));
                }
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }

        // Runs after the extraParams merge, so the signature computed inside fillCommonParams sees
        // those values.
        fillCommonParams(requestParams.getCommonParams(), body, token);
        JSONObject headerJson = new JSONObject();
        try {

            for (Map.Entry<String, String> entry : header.entrySet()) {
                headerJson.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }

        JSONObject bodyObj = new JSONObject();
        try {
            // An empty or unparsable body leaves an empty object, so the output still holds at
            // least the "commonParams" key.
            if (!TextUtils.isEmpty(json2)) {
                bodyObj = new JSONObject(json2);
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }

        // In query-parsing mode the extra parameters become top-level body fields instead of only
        // being sent as request parameters.
        if (parseQuery) {
            try {
                for (Map.Entry<String, String> entry : requestParams.getExtraParams().entrySet()
                        ) {
                    bodyObj.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }

        }

        try {
            bodyObj.put("commonParams", headerJson);
            json2 = bodyObj.toString();
            // Token requests go out as form data in buildRequest, so only tokenless bodies pass
            // through AdStateHelper.encrypt, and only when the config allows encryption.
            if (!TextUtils.isEmpty(json2) && !hasToken()) {
                if (!appConfig.isEncryptDisabled()) {
                    json2 = AdStateHelper.encrypt(json2, json2.getBytes().length, 2);
                }
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return json2;
    }


    public void setReportLocation(boolean reportLocation) {
        this.reportLocation = reportLocation;
    }

    public void setParamsFlag(boolean flag) {
        requestParams.setParamsFlag(flag);
    }

    public String sign(List<String> signKey, JSONObject headerJson, Map<String, String> jsonParams, String jsonObject, String csid) {
        return requestParams.sign(appConfig, signKey, headerJson, jsonParams, jsonObject, csid);
    }

    /**
     * Same body assembly as buildBodyJson but never encrypted, sent as UTF-8 JSON bytes. If the
     * builder is unsigned, the request field must already hold a request, because this method
     * creates none in that case.
     */
    public BaseRequest buildBinaryRequest(String token) {
        String json2 = body;
        String extra = extraParams;

        if (signed) {
            Map<String, String> headers = requestParams.getHeaders();
            // Only the lowercase header name is checked here, so a header stored as "Content-Type"
            // does not stop a second one being added.
            if (headers == null || TextUtils.isEmpty(headers.get("content-type"))) {
                putParam("Content-Type", "application/json");
            }

            fillDeviceParams();

            requestParams.buildUrl();
            Map<String, String> header = requestParams.getCommonParams();

            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject extraJson = new JSONObject(extra);
                    Iterator<String> iterator = extraJson.keys();
                    while (iterator.hasNext()) {
                        String k = iterator.next();
                        header.put(k, extraJson.optString(k));
                    }
                } catch (JSONException e) {
                    Logger2.logException(e);
                }
            }
            fillCommonParams(requestParams.getCommonParams(), body, token);

            JSONObject headerJson = new JSONObject();
            try {

                for (Map.Entry<String, String> entry : header.entrySet()) {
                    headerJson.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }

            JSONObject bodyObj = new JSONObject();
            try {
                if (!TextUtils.isEmpty(json2)) {
                    bodyObj = new JSONObject(json2);
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }

            try {
                bodyObj.put("commonParams", headerJson);
                json2 = bodyObj.toString();
            } catch (JSONException e) {
                Logger2.logException(e);
            }

            // The JSON body is wrapped as UTF-8 bytes; an empty string leaves the request with no
            // body.
            request = new JsonMediaType();
            if (!TextUtils.isEmpty(json2)) {
                try {
                    ((StreamBodyRequest) request).setBody(json2.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Logger2.logException(e);
                }
            }
            // Added after the body was serialized, so "output" is not in the body's commonParams;
            // the second buildUrl call then sets the request URL.
            requestParams.getCommonParams().put("output", "bin");
            request.setUrl(requestParams.buildUrl());
        }

        // Copies every header collected so far, including the ones fillCommonParams added through
        // putParam.
        Map<String, String> headers = requestParams.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()
                    ) {
                request.putHeader(entry.getKey(), entry.getValue());
            }
        }
        request.setTimeout(timeout);
        request.setMaxRetries(retryCount);
        return request;
    }

    public boolean isSendDirect() {
        return sendDirect;
    }

    /**
     * Copies only entries with non-null keys into a new map before turning it into JSON, so a null
     * key never reaches the JSONObject constructor.
     */
    public JSONObject getHeadersJson() {

        Iterator<Map.Entry<String, String>> entries = requestParams.getHeaders().entrySet().iterator();
        Map<String, String> leters = new HashMap<>();
        while (entries.hasNext()) {
            final Map.Entry<String, String> entry = entries.next();
            if (entry.getKey() != null) {
                leters.put(entry.getKey(), entry.getValue());
            }
        }

        return new JSONObject(leters);

    }

    public void setExtraParams(String params) {
        extraParams = params;
    }

    public String getHeadersString() {
        return getHeadersJson().toString();
    }

    public void setCompressEnabled(boolean enable) {
        this.compressEnabled = enable;
        requestParams.setCompressEnabled(enable);
    }

    public void setBaseUrl(String url) {
        this.requestParams.setBaseUrl(url);
    }

    public void putExtraParam(String key, String value) {
        this.requestParams.putExtraParam(key, value);
    }

    /**
     * Picks the request type by method code and signing state, then adds headers, parameters,
     * timeout and retry count. Code 0 gives a GET and code 2 a PUT; any other code gives a signed
     * form or JSON request, or an unsigned stream of the raw body.
     */
    public BaseRequest buildRequest(String token) {
        String json = body;

        if (requestParams.getMethod() == 0) {
            request = new GetRequest();
            request.setUrl(requestParams.buildUrl());
        } else if (requestParams.getMethod() == 2) {
            request = new PutRequest();
            request.setUrl(requestParams.buildUrl());
        } else if (isSigned()) {
            String json2 = buildBodyJson(token);
            Map<String, String> headers = requestParams.getHeaders();
            // With a token the request becomes a form post: each top-level field of the original
            // body is URL-encoded and added to the extra parameters, and the common parameters go
            // along separately.
            if (hasToken()) {
                if (headers == null) {
                    putParam("Content-Type", "application/json");
                } else if(TextUtils.isEmpty(headers.get("content-type")) && TextUtils.isEmpty(headers.get("Content-Type"))) {
                    putParam("Content-Type", "application/json");
                }
                //表单数据
                Map<String, String> formData = requestParams.getExtraParams();
                Map<String, String> header = requestParams.getCommonParams();
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        Iterator<String> iterators = jsonObject.keys();
                        while (iterators.hasNext()) {
                            String key = iterators.next();
                            // getString throws on a missing key, but the keys come from the object
                            // itself; a parse failure is logged and the form is sent with whatever
                            // was copied.
                            String value = jsonObject.getString(key);
                            formData.put(key, Uri.encode(value));
                        }
                    }
                } catch (JSONException e) {
                    Logger2.logException(e);
                }
                FormRequest formRequest = new FormRequest(requestParams.buildUrl(), formData, header, true);
                formRequest.setToken(this.token);
                request = formRequest;
            } else { //json
                // Without a token the possibly encrypted JSON from buildBodyJson is sent as the
                // body.
                if (headers == null || TextUtils.isEmpty(headers.get("content-type"))) {
                    putParam("Content-Type", "application/json");
                }
                request = new JsonMediaType();
                if (!TextUtils.isEmpty(json2)) {
                    try {
                        ((StreamBodyRequest) request).setBody(json2.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Logger2.logException(e);
                    }
                }
                request.setUrl(requestParams.buildUrl());
            }
        } else {
            // Unsigned requests send the body string unchanged, and their common parameters are
            // added as request parameters further down.
            request = new StreamBodyRequest();
            if (!TextUtils.isEmpty(json)) {
                try {
                    ((StreamBodyRequest) request).setBody(json.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Logger2.logException(e);
                }
            }
            request.setUrl(requestParams.buildUrl());
        }

        Map<String, String> headers = requestParams.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()
                    ) {
                request.putHeader(entry.getKey(), entry.getValue());
            }
        }
        //add extra parameters. Remove not associative parameters when sign.
        request.addParams(requestParams.getExtraParams());
        // Signed requests already carry the common parameters inside the body JSON, so only
        // unsigned ones add them as parameters; GET and PUT follow the same rule.
        if (!isSigned()) {
            request.addParams(requestParams.getCommonParams());
        }

        request.setTimeout(timeout);
        request.setMaxRetries(retryCount);
        return request;
    }

    public String getBody() {
        return body;
    }

    /**
     * Adds timestamp, user, session, token, network, location, device and encryption headers, then
     * signs. The signature must stay last because it is computed from getHeadersJson() at that
     * moment and would not cover headers added later.
     */
    public final void fillCommonParams(Map<String, String> params, String body, String csid) {
        AppConfig2 config = appConfig;

        // A fixed app code adds one extra domain header; other codes skip it.
        if (TextUtils.equals(config.getAppCode(), "3001")) {
            this.putParam("_yy_domain", "400");
        }

        this.putParam("_yy_ts", "" + System.currentTimeMillis());
        String userinfo = ServiceLocator.getService(IBundleMigrateService.class).getYyeidUserDefult();

        String yyeid = userinfo;
        boolean forceRemoveToken = false;
        // Bodies of two characters or fewer, such as "{}", are not parsed, so both flags keep
        // their defaults.
        if (body != null && body.length() > 2) {

            try {
                JSONObject jsonObject = new JSONObject(body);
                // forceOneApp equal to "1" replaces the migrated user eid with the config's "eid"
                // value.
                if (TextUtils.equals(jsonObject.optString("forceOneApp", "0"), "1")) {
                    yyeid = config.getString("eid");
                }
                // forceRemoveToken equal to "1" suppresses the _yy_tk header below, even when
                // sendToken is true.
                forceRemoveToken = TextUtils.equals(jsonObject.optString("forceRemoveToken"), "1");
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

        this.putParam("_yy_eid", yyeid);
        // Callers pass their token as csid; it is used only if non-empty and containing a hyphen,
        // so "abc" is replaced by a fresh random UUID string.
        this.putParam("_yy_csid", (TextUtils.isEmpty(csid) || !csid.contains("-")) ? UUID.randomUUID().toString() : csid);


        if (!forceRemoveToken && sendToken) {
            this.putParam("_yy_tk", config.getValue("token", ""));
        }
        this.putParam("isfore", config.getValue("isAppInForeground", "0"));

        Application app = ServiceLocator.getService(AppContextProvider.class).getAppContext().getApplication();

        this.putParam("network", NetworkHelper.getNetworkName(app));
        IMapLocationService locationApi = ServiceLocator.getService(IMapLocationService.class);
        this.putParam("gps_num", String.valueOf(locationApi.getGpsNumber()));

        // getWifiSignal returns an empty string when the feature is off, so "eq" is always present
        // but may be empty.
        this.putParam("eq", this.getWifiSignal(app));


        String adCode = locationApi.getAdCode();
        if (!TextUtils.isEmpty(adCode)) {
            this.putParam("_yy_adcode", adCode);
        }

        String u_adCode = config.getValue("userAdCode", "");

        if (!TextUtils.isEmpty(u_adCode)) {
            this.putParam("_yy_u_adcode", u_adCode);
        }

        IDeviceIdService deviceApi = ServiceLocator.getService(IDeviceIdService.class);
        this.putParam("_yy_diu", deviceApi.getDiuOrADiu());

        // The encrypt flags follow the same config check that buildBodyJson uses to decide on
        // encryption.
        if (config.isEncryptDisabled()) {
            this.putParam("encrypt", "0");
            this.putParam("encrypt_level", "");
        } else {
            this.putParam("encrypt", "1");
            this.putParam("encrypt_level", "1");
        }

        // The request URL from requestParams is passed in sign()'s last position, and the passed
        // params map is signed together with the headers and body.
        String signature = this.sign(signKeys, this.getHeadersJson(), params, body, this.requestParams.getUrl());
        this.putParam("_yy_sign", signature);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setJsonParams(JSONObject jsonParams) {
        this.jsonParams = jsonParams;
    }

    /**
     * Reads the signal only when the app config enables it and returns its integer value as text.
     */
    public final String getWifiSignal(Context context) {
        String signal = "";
        boolean canGetWifi = ServiceLocator.getService(AppContextProvider.class).getAppContext().getConfig().isWifiSignalEnabled();
        if (canGetWifi) {
            int wifiSignal = SignalHelper.getWifiSignal(context);
            signal = String.valueOf(wifiSignal);
        }

        return signal;
    }

    public void setRetryCount(int retry) {
        this.retryCount = retry;
    }

    public JSONObject getJsonParams() {
        return jsonParams;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setRawBody(String rawBody) {
        this.requestParams.setRawBody(rawBody);
    }

    /**
     * An empty or null token counts as no token; this choice selects form or JSON and whether
     * buildBodyJson encrypts.
     */
    public final boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    /**
     * Rounds each coordinate to six decimals with BigDecimal rounding mode 4 (ROUND_HALF_UP),
     * scales by a million and prints it as 16 hex digits. A longitude of 1.5 becomes 1500000,
     * written "000000000016E360"; a negative value is printed as its 32-bit two's-complement hex,
     * padded with zeros.
     */
    public final String encodeLocation(Location location) {
        BigDecimal lon = new BigDecimal(location.getLongitude());
        BigDecimal lat = new BigDecimal(location.getLatitude());

        double lon_value = lon.setScale(6, 4).doubleValue();
        double lat_value = lat.setScale(6, 4).doubleValue();

        return String.format("%016X", (int) (lon_value * 1000000))
                + String.format("%016X", (int) (lat_value * 1000000));
    }

    /**
     * Stores nothing for an empty string, not even the parseQuery flag, so an earlier mode stays
     * in effect.
     */
    public void setParamsFromString(boolean parseQuery, String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        this.parseQuery = parseQuery;
        requestParams.setParseQuery(parseQuery);
        if (parseQuery) {
            // Splits only on "&", so a leading "?" stays part of the first key; "a=1&b=x%20y"
            // stores a="1" and b="x y" after decoding, and parts with more than one "=" are
            // dropped.
            if (params.contains("?") || params.contains("&")) {
                String[] ps = params.split("&");
                for (String p : ps) {
                    String[] kv = p.split("=");
                    if (kv.length == 2) {
                        this.putExtraParam(kv[0], Uri.decode(kv[1]));
                    }
                    if (kv.length == 1) {
                        this.putExtraParam(kv[0], "");
                    }
                }
            } else {
                try {
                    // A single "k=v" pair is stored without URL decoding; "k=" splits into one
                    // element and stores an empty value.
                    if (params.contains("=")) {
                        String[] kv = params.split("=");
                        if (kv.length == 2) {
                            this.putExtraParam(kv[0], kv[1]);
                            return;
                        } else if (kv.length == 1) {
                            this.putExtraParam(kv[0], "");
                            return;
                        }
                    }
                    // Any other string is read as a JSON object, and each non-empty key is stored
                    // as a string; invalid JSON is silently ignored.
                    JSONObject jsonParams = new JSONObject(params);
                    Iterator<String> it = jsonParams.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (!TextUtils.isEmpty(key)) {
                            this.putExtraParam(key, jsonParams.optString(key));
                        }
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }
        } else {
            // Outside query-parsing mode the whole string becomes the raw body.
            this.setRawBody(params);
        }
    }

    /**
     * Sends caller-supplied bytes as the body with the common parameters as headers and the extra
     * parameters as parameters; there is no JSON wrapping or encryption.
     */
    public BaseRequest buildRawRequest(byte[] rawData, String token) {
        fillDeviceParams();
        // Takes the current URL without calling buildUrl, so it relies on whatever URL
        // requestParams already holds.
        String url = requestParams.getUrl();
        Map<String, String> headers = requestParams.getCommonParams();

        if (!TextUtils.isEmpty(extraParams)) {
            try {
                JSONObject extraJson = new JSONObject(extraParams);
                Iterator<String> iterator = extraJson.keys();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    headers.put(k, extraJson.optString(k));
                }
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        fillCommonParams(requestParams.getCommonParams(), body, token);

        request = new RawBodyRequest(url, requestParams.getExtraParams(), headers);
        if (rawData != null) {

            ((StreamBodyRequest)request).setBody(rawData);
        }
        Map<String, String> requestHeaders = requestParams.getHeaders();
        if (requestHeaders != null) {
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()
                    ) {
                request.putHeader(entry.getKey(), entry.getValue());
            }
        }
        request.setTimeout(timeout);
        request.setMaxRetries(retryCount);
        return request;
    }

    public void setSendToken(boolean sendToken) {
        this.sendToken = sendToken;
    }

    /**
     * Keys accumulate across calls, and duplicates are kept.
     */
    public void addSignKeys(List<String> keys) {
        this.signKeys.addAll(keys);
    }

    public void setNetworkMode(int networkMode) {
        this.requestParams.setNetworkMode(networkMode);
    }

    /**
     * Fills the common-parameter map with device, channel, location and network fields, and runs
     * before fillCommonParams in every build path that uses it.
     */
    public final void fillDeviceParams() {
        IDeviceIdService deviceApi = ServiceLocator.getService(IDeviceIdService.class);
        String diu = deviceApi.getDiu();
        String adiu = deviceApi.getAdiu();

        Map<String, String> headers = requestParams.getCommonParams();
        headers.putAll(commonParams);

        // diu falls back to adiu when the device id is empty, while diu2 always holds the raw
        // value, even if empty.
        headers.put("diu", TextUtils.isEmpty(diu) ? adiu : diu);
        headers.put("diu1", appConfig.getValue("diu1", ""));
        headers.put("adiu", adiu);
        headers.put("diu2", diu);
        headers.put("diu3", (String) appConfig.getValue("imsi", ""));
        headers.put("dsrc", (String) appConfig.getValue("dsrc", "AppStore"));
        headers.put("channel", appConfig.getChannel());
        headers.put("dbm", (String) appConfig.getValue("dbm", "0"));

        String bizVersionCode = getBizVersionCode();
        if (!TextUtils.isEmpty(bizVersionCode)) {
            headers.put("bizVersionCode", bizVersionCode);
        }
        IMapLocationService locationApi = ServiceLocator.getService(IMapLocationService.class);
        Location location = locationApi.getLatestLocation();
        // Without a last known location neither position key is written. The location is converted
        // first, so both keys hold the converted coordinates.
        if (location != null) {
            location = locationApi.convertGeoPoint(location);
            // illegalPos holds plain "lat,lon" text; dif holds the hex form from encodeLocation,
            // and both are sent only when reportLocation is true.
            if (reportLocation) {
                headers.put("illegalPos", location.getLatitude() + "," + location.getLongitude());
            }
            String dif = encodeLocation(location);
            if (reportLocation && !TextUtils.isEmpty(dif)) {
                headers.put("dif", dif);
            }
        }
        Application app = ServiceLocator.getService(AppContextProvider.class).getAppContext().getApplication();
        headers.put("netType", "" + NetworkHelper.getNetworkType(app));
        headers.put("operator", NetworkHelper.getOperatorName(app));
    }
}
