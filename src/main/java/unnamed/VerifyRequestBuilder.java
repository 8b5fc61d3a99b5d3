/*
 * Holds the inputs of one verification request (identifiers, credentials, image, audio and
 * front-image bytes, face geometry, OCR data, thresholds and flags) in public fields reached
 * through chained setters and plain getters. Most setters store the value and return this so calls
 * can be strung together; setExtraParams and setFaceRect return void and end a chain. Nothing is
 * validated or copied: references, including byte arrays and lists, are kept as passed, and any
 * field can also be written directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.network.model.OCRInfo;

import java.util.List;

public class VerifyRequestBuilder {
    public String bizType;
    public List<String> tagList;
    public String requestId;
    public String token;
    public String appKey;
    public byte[] audioData;
    public String sign;
    public String sessionId;
    public String licenseKey;
    public List<String> hints;
    public String region;
    public Context context;
    public String locale;
    /**
     * Stays 0.0f until setThreshold is called; the same default applies to scale.
     */
    public float threshold;
    public List<String> warningList;
    public String deviceId;
    public byte[] frontImageData;
    public float scale;
    public ProtocolContent protocol;
    public Rect faceRect;
    public List<Pair<String, String>> extraParams;
    public byte[] imageData;
    public String nonce;
    public OCRInfo ocrInfo;
    /**
     * Explicitly initialised to 0, which is also the int default; only setStatus or a direct write
     * changes it.
     */
    public int status = 0;
    public boolean retry;

    /**
     * Accepts a rectangle but stores nothing, returning this only so a chain continues;
     * setIgnoredBytes, setIgnoredString and setIgnoredFlag behave the same way.
     */
    public VerifyRequestBuilder setIgnoredRect(RectF rect) {
        return this;
    }

    public VerifyRequestBuilder setIgnoredBytes(byte[] bytes) {
        return this;
    }

    public VerifyRequestBuilder setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    public VerifyRequestBuilder setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    /**
     * Returns whatever setContext stored, or null if it was never set.
     */
    public Context getContext() {
        return this.context;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public VerifyRequestBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return this.token;
    }

    public VerifyRequestBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public VerifyRequestBuilder setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getSign() {
        return this.sign;
    }

    public VerifyRequestBuilder setTagList(List<String> tagList) {
        this.tagList = tagList;
        return this;
    }

    public List<String> getTagList() {
        return this.tagList;
    }

    public VerifyRequestBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getBizType() {
        return this.bizType;
    }

    /**
     * Returns void, unlike most setters, so it cannot sit inside a chained call; the list is
     * stored by reference and later edits by the caller show through getExtraParams.
     */
    public void setExtraParams(List<Pair<String, String>> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Keeps the caller's array rather than a copy, so changing it after this call changes what
     * getImageData returns; audio and front-image data work the same way.
     */
    public VerifyRequestBuilder setImageData(byte[] imageData) {
        this.imageData = imageData;
        return this;
    }

    public VerifyRequestBuilder setAudioData(byte[] audioData) {
        this.audioData = audioData;
        return this;
    }

    public VerifyRequestBuilder setFrontImageData(byte[] frontImageData) {
        this.frontImageData = frontImageData;
        return this;
    }

    public byte[] getImageData() {
        return this.imageData;
    }

    public byte[] getAudioData() {
        return this.audioData;
    }

    public byte[] getFrontImageData() {
        return this.frontImageData;
    }

    public List<Pair<String, String>> getExtraParams() {
        return this.extraParams;
    }

    public VerifyRequestBuilder setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * The list is kept by reference, like tagList and warningList.
     */
    public VerifyRequestBuilder setHints(List<String> hints) {
        this.hints = hints;
        return this;
    }

    /**
     * No range is enforced; any float, including negative values or NaN, is stored as given.
     */
    public VerifyRequestBuilder setThreshold(float threshold) {
        this.threshold = threshold;
        return this;
    }

    public float getThreshold() {
        return this.threshold;
    }

    public VerifyRequestBuilder setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
        return this;
    }

    public String getLicenseKey() {
        return this.licenseKey;
    }

    public VerifyRequestBuilder setRegion(String region) {
        this.region = region;
        return this;
    }

    public String getRegion() {
        return this.region;
    }

    public VerifyRequestBuilder setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public List<String> getHints() {
        return this.hints;
    }

    public String getLocale() {
        return this.locale;
    }

    /**
     * Also returns void; the Rect reference is shared with the caller, so mutating it afterwards
     * changes what getFaceRect returns.
     */
    public void setFaceRect(Rect faceRect) {
        this.faceRect = faceRect;
    }

    public VerifyRequestBuilder setIgnoredString(String value) {
        return this;
    }

    public VerifyRequestBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public VerifyRequestBuilder setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public float getScale() {
        return this.scale;
    }

    public Rect getFaceRect() {
        return this.faceRect;
    }

    public VerifyRequestBuilder setOcrInfo(OCRInfo ocrInfo) {
        this.ocrInfo = ocrInfo;
        return this;
    }

    public OCRInfo getOcrInfo() {
        return this.ocrInfo;
    }

    /**
     * Any int is accepted; nothing here checks it against a set of known states.
     */
    public VerifyRequestBuilder setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getStatus() {
        return this.status;
    }

    public VerifyRequestBuilder setNonce(String nonce) {
        this.nonce = nonce;
        return this;
    }

    public String getNonce() {
        return this.nonce;
    }

    public VerifyRequestBuilder setProtocol(ProtocolContent protocol) {
        this.protocol = protocol;
        return this;
    }

    public ProtocolContent getProtocol() {
        return this.protocol;
    }

    public VerifyRequestBuilder setWarningList(List<String> warningList) {
        this.warningList = warningList;
        return this;
    }

    public List<String> getWarningList() {
        return this.warningList;
    }

    /**
     * Discards the flag; the retry field is left as it was, and only setRetry or a direct write
     * changes it.
     */
    public VerifyRequestBuilder setIgnoredFlag(boolean flag) {
        return this;
    }

    /**
     * Set after the files' upload: true when an upload failure asks the server side to retry.
     */
    public VerifyRequestBuilder setRetry(boolean retry) {
        this.retry = retry;
        return this;
    }
}
