/*
 * Holds the state of one verification session in a lazily created singleton. Callers store
 * settings on it: callbacks, custom fragment classes, custom params and the context. The
 * server-delivered Protocol is the other half, and most getters read its client, doc and OSS
 * configs through null-checked lookups. setProtocol installs the protocol, pushes its token into
 * FaceDataFrameInfo, applies the simple-flags switch and clears the cached OSS expiry so it is
 * recomputed. Errors end the flow through sendErrorAndExit, which logs, flushes and passes the
 * code to the result callback on the main thread. reset clears per-session fields between runs but
 * keeps the protocol, app context and channel.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.api.IDTLoadingFragment;
import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.AndroidDocConfig;
import com.veldavan.face.config.Coll;
import com.veldavan.face.config.CustomUIConfig;
import com.veldavan.face.config.NavigatePage;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.config.Protocol;
import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.config.SDKAction;
import com.veldavan.face.config.SceneEnv;
import com.veldavan.face.config.WishConfig;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.model.NetworkEnv;
import com.veldavan.face.utils.ClientConfigUtil;
import com.veldavan.face.verify.IFlowCheck;
import com.veldavan.face.verify.IOcrResultCallback;
import com.veldavan.face.verify.IVerifyResultCallBack;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 认证流程的全局配置（单例）
 */
public class VerifyConfig {
    /**
     * Raw config JSON; updateGuardTokenInConfig rewrites it with the current guard token under the
     * "guardToken" key.
     */
    public String configJson;
    public boolean uploadEnabled;
    public String apiVersion;
    public NetworkEnv networkEnv = null;
    public String locale;
    public String deviceId;
    public String bizCode;
    /**
     * isAntChannel compares against this exact string, and setChannel also resets the log file
     * path.
     */
    public String channel = "ant";//渠道

    /**
     * Held weakly so the session does not keep an Activity alive; getContext returns null once it
     * has been collected or cleared.
     */
    public WeakReference<Context> contextRef;
    //保证未初始化错误只上报一次
    public AtomicBoolean initErrorSent = new AtomicBoolean(false);

    public WishConfig wishConfig;

    /**
     * Raw Class with no bound, unlike the fragment classes below, so any class can be stored here.
     */
    public Class resultPageClass;
    //Fragment自定义
    public Class<? extends IDTFragment> fragmentClass;
    public Class<? extends IDTFragment> customFragmentClass;
    public Class<? extends IDTFragment> livenessFragmentClass;
    public Class<? extends IDTLoadingFragment> guideFragmentClass;
    /**
     * Set through setStopped and put back to false by reset.
     */
    public boolean stopped = false;

    public boolean sceneFlag = false;//是否支持多场景
    public boolean skipUiFlag;//是否跳过UI展示。默认是（false）不跳过
    public String certifyToken;
    public boolean flowEnabled;
    public IFlowCheck flowCheck;
    public IOcrResultCallback ocrCallback;
    public IVerifyResultCallBack resultCallback;
    public IDTUIListener uiListener;
    public DefaultUiListener defaultUiListener = new DefaultUiListener();
    public OSSConfig ossConfig;
    /**
     * setMinFrameCount ignores values of zero or less, so this stays positive.
     */
    public int minFrameCount = 20;//最小采集的帧数 默认20
    public int maxFrameCount = 20;//最大采集的帧数 默认20
    public Protocol protocol;//协议
    public boolean encryptionEnabled = true;//默认加密，下发配置中encryptionDegrade为true时置为false

    /**
     * Maps a code or flag to caller text; getErrorMessage looks the error code up here first, so
     * an entry overrides the bundled message. Cleared by reset.
     */
    public Map<String, String> customParams = new HashMap<>();
    /**
     * Created on the first addExtraParams call and set back to null by reset.
     */
    public JSONObject extraJson;
    public int livenessMode = -1;//活体模式，-1表示尚未从配置中读取
    /**
     * Starts as an empty string rather than null, so getSceneName never returns null unless
     * setSceneName stores null.
     */
    public String sceneName = "";
    /**
     * A value of -1 means no expiry has been computed yet; getOssExpireTime fills it, and
     * setProtocol and reset put it back to -1.
     */
    public long ossExpireTime = -1L;//过期时间
    public boolean logEnabled = false;
    /**
     * Empty here and after reset; getStage turns an empty or null value into "init" the first time
     * it is read.
     */
    public String stage = "";//当前的状态信息
    /**
     * Status strings start at "0" and reset puts all three back to "0".
     */
    public String primaryStatus = "0";
    public String secondaryStatus = "0";
    public String tertiaryStatus = "0";

    /**
     * Zero means unset, which is what lets setStartTimeOnce store only the first non-zero start
     * time.
     */
    public long startTime = 0;
    public String sessionId;
    /**
     * Always an application context when set through setAppContext, which stores
     * context.getApplicationContext() and never overwrites an existing value.
     */
    public Context appContext;
    public String guardToken;
    /**
     * Public, so it can be assigned directly, bypassing getInstance's lazy creation.
     */
    public static VerifyConfig instance;

    /**
     * ORed with sceneFlag in isCheckRequired.
     */
    public boolean forceCheck = false;

    /**
     * The posted Runnable in sendErrorAndExit uses this to read resultCallback when it runs, not
     * when it is posted.
     */
    public static IVerifyResultCallBack resultCallbackOf(VerifyConfig verifyConfig) {
        return verifyConfig.resultCallback;
    }

    /**
     * Double-checked creation: the unsynchronized null test skips locking once the instance
     * exists, and the second test inside the class lock stops two threads from each building one.
     */
    public static VerifyConfig getInstance() {
        if (instance == null) {
            synchronized (VerifyConfig.class) {
                if (instance == null) {
                    instance = new VerifyConfig();
                }
            }
        }
        return instance;
    }

    public VerifyConfig setConfigJson(String configJson) {
        this.configJson = configJson;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Delegates to the caller-supplied IFlowCheck; with none registered the flow never advances
     * and the result is false.
     */
    public boolean goToNextFlow(Context context, String key, String idCardNo, Map<String, Object> paramMap) {
        if (flowCheck != null) {
            return flowCheck.gotoNextFlow(context, key, idCardNo, paramMap);
        }
        return false;
    }

    public IDTUIListener getUiListener() {
        return uiListener;
    }

    /**
     * Recomputes the digest on every call rather than returning the stored value, so a changed
     * certifyToken is reflected immediately.
     */
    public String getGuardToken() {
        guardToken = computeGuardToken();
        return guardToken;
    }

    public void setCertifyToken(String certifyToken) {
        this.certifyToken = certifyToken;
    }

    public String getSceneName() {
        return sceneName;
    }

    public VerifyConfig setDeviceId(String val) {
        deviceId = val;
        return this;
    }


    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * Writes into the live client config's suitable map, so getSuitableType sees the value; a
     * no-op before a protocol with a client config is set.
     */
    public void setSuitableType(String val) {
        AndroidClientConfig config = getClientConfig();
        if (config != null) {
            config.suitable.put("suitableType", val);
        }
    }

    /**
     * Passes a null message, which reportExpiredCertification logs as "NULL".
     */
    public boolean checkCertificationExpired(String certifyId, String faceMode, long faceType) {
        return reportExpiredCertification(certifyId, faceMode, faceType, null);
    }

    /**
     * 是否配置了多场景
     *
     * @return boolean
     */
    public boolean isSceneEnabled() {
        return sceneFlag;
    }

    /**
     * 获取oss上传过期时间（以秒为单位）
     *
     * @return 过期时间，sysTime换算成秒后加900秒
     */
    public long getOssExpireTime() {
        // Cached result; setProtocol and reset clear it to -1 to force recomputation.
        if (ossExpireTime != -1L) {
            return ossExpireTime;
        }
        AndroidClientConfig config = getClientConfig();
        if (config != null) {
            SceneEnv sceneEnv = config.getSceneEnv();
            if (sceneEnv != null) {
                try {
                    // sysTime is in milliseconds; for example "120000" gives 120000 / 1000 + 15 *
                    // 60 = 120 + 900 = 1020 seconds.
                    long time = Long.parseLong(sceneEnv.sysTime);
                    if (time != 0) {
                        ossExpireTime = time / 1000 + 15 * 60;//以s为单位
                    } else {
                        // A zero time or a parse failure leaves the cache at -1, so the next call
                        // tries again and the caller gets -1 meanwhile.
                        RecordService.getInstance().recordEvent(3, "ossExpiresException", "errMsg", "sysTime is null");
                    }
                } catch (Throwable e) {
                    RecordService.getInstance().recordEvent(3, "ossExpiresException", "errMsg", RecordService.getStackTraceString(e));
                }
            }
        }
        return ossExpireTime;
    }

    public WishConfig getWishConfig() {
        return wishConfig;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public boolean isCheckRequired() {
        // Checking is required when it is forced explicitly or when multi-scene mode is on.
        return forceCheck || isSceneEnabled();
    }

    public boolean isOssEnabled() {
        // True only when a caller-set OSSConfig exists and asks for OSS; the protocol's
        // dtOSSConfig is not consulted here.
        return ossConfig != null && ossConfig.useOSSAsPossible;
    }

    public AndroidDocConfig getDocConfig() {
        AndroidDocConfig docConfig = null;
        // Returns null whenever protocol or its content is missing.
        if (protocol != null && protocol.protocolContent != null) {
            docConfig = protocol.protocolContent.docConfig;
        }
        return docConfig;
    }

    public String getPrimaryStatus() {
        return primaryStatus;
    }

    public String getTertiaryStatus() {
        return tertiaryStatus;
    }

    public void addExtraParams(JSONObject json) {
        if (extraJson == null) {
            extraJson = new JSONObject();
        }
        // Merges keys from json, and a repeated key takes the newer value.
        extraJson.putAll(json);
    }

    /**
     * Returns the built-in listener field, which always exists, unlike getUiListener, which
     * returns null until a caller sets one.
     */
    public IDTUIListener getDefaultUiListener() {
        return defaultUiListener;
    }

    public Class getResultPageClass() {
        return resultPageClass;
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public void setLivenessFragmentClass(Class<? extends IDTFragment> livenessFragmentClass) {
        this.livenessFragmentClass = livenessFragmentClass;
        if (livenessFragmentClass != null) {
            // Only a non-null class is logged as custom liveness content; null still clears the
            // field.
            RecordService.getInstance().recordEvent(2, "customContent", "type", "liveness", "msg", livenessFragmentClass.getName());
        }
    }

    /**
     * 根据下发的上传配置刷新加密开关
     */
    public void refreshEncryptionEnabled() {
        AndroidClientConfig config = getClientConfig();
        if (config != null && config.getUpload() != null) {
            // Encryption is on unless the delivered upload config sets encryptionDegrade; with no
            // client or upload config the current value is kept.
            encryptionEnabled = !config.getUpload().encryptionDegrade;
        }
    }

    /**
     * 是否为ant渠道
     *
     * @return true: 渠道为"ant"
     */
    public boolean isAntChannel() {
        return channel.equals("ant");
    }

    /**
     * 获取活体模式
     *
     * @return true: 是近远模式，否则是普通模式
     */
    public boolean isLivenessNearFar() {
        //仅在未读取过配置时解析
        if (livenessMode == -1) {
            // The liveness mode is read from the singleton's protocol, and the result is cached in
            // this instance's livenessMode.
            AndroidClientConfig androidClientConfig = VerifyConfig.getInstance().getClientConfig();
            if (androidClientConfig != null) {
                JSONObject algorithm = androidClientConfig.getAlgorithm();
                if (algorithm != null) {
                    // Near-far mode is chosen only when the liveness_combination array contains
                    // exactly "NearFarLiveness"; a missing array gives normal mode 0.
                    JSONArray livenessModeArr = algorithm.getJSONArray("liveness_combination");
                    if (livenessModeArr != null && livenessModeArr.contains("NearFarLiveness")) {
                        livenessMode = 1;//近远模式
                    } else {
                        livenessMode = 0;
                    }
                }
            }
        }
        // If no client config or algorithm block exists yet, livenessMode stays -1, this returns
        // false, and the next call parses again.
        return livenessMode == 1;
    }

    public void setFlowEnabled(boolean flowEnable) {
        flowEnabled = flowEnable;
    }

    public void setNetworkEnv(NetworkEnv networkEnv) {
        this.networkEnv = networkEnv;
    }

    public void putCustomParam(String flag, String val) {
        // Null keys are dropped; a null value is stored.
        if (flag != null) {
            customParams.put(flag, val);
        }
    }

    public int getCaptureFrameLimit() {
        AndroidClientConfig config = getClientConfig();
        if (config != null) {
            Coll collConfig = config.getColl();
            if (collConfig != null) {
                int frameLimit = collConfig.getCaptureFrameLimit();
                // A positive limit is raised to at least 10, so 5 gives 10 and 25 stays 25; zero,
                // a negative value or missing config falls through to the default of 30.
                if (frameLimit > 0) {
                    return Math.max(frameLimit, 10);
                }
            }
        }
        return 30;
    }

    /**
     * Same lookup as getDocConfig: protocolContent.docConfig, or null.
     */
    public AndroidDocConfig getDocConfigFromProtocol() {
        AndroidDocConfig docConfig = null;
        if (protocol != null && protocol.protocolContent != null) {
            docConfig = protocol.protocolContent.docConfig;
        }
        return docConfig;
    }

    public String getCertifyToken() {
        return certifyToken;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public AndroidClientConfig getClientConfig() {
        AndroidClientConfig clientConfig = null;
        if (protocol != null && protocol.protocolContent != null) {
            clientConfig = protocol.protocolContent.androidClientConfig;
        }
        return clientConfig;
    }

    public boolean isNfcOperation() {
        if (protocol != null && protocol.protocolContent != null) {
            AndroidDocConfig docConfig = protocol.protocolContent.docConfig;
            // Only the exact upper-case "NFC" opType counts.
            if (docConfig != null && docConfig.getColl() != null && "NFC".equals(protocol.protocolContent.docConfig.getColl().opType)) {
                return true;
            }
        }
        return false;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public String getSecondaryStatus() {
        return secondaryStatus;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * 根据错误码获取错误提示，优先使用自定义文案
     */
    public String getErrorMessage(String code) {
        // Strips the prefix so "VerifyError|Z1001" is looked up as "Z1001".
        if (code.startsWith("VerifyError|")) {
            code = code.replace("VerifyError|", "");
        }
        // Caller text from putCustomParam wins over the bundled table.
        String customCodeMsg = VerifyConfig.getInstance().getCustomParam(code);
        if (!TextUtils.isEmpty(customCodeMsg)) {
            return customCodeMsg;
        }
        // From here errMsg holds the custom lookup result, which is null or empty, and is returned
        // as-is if the asset lookup fails.
        String errMsg = customCodeMsg;
        try {
            // Reads the bundled code table from assets on every call; any read or parse error is
            // swallowed by the catch below.
            InputStream is = appContext.getResources().getAssets().open("dtf_code_config.json");
            //解析错误码的JSON文件
            JSONObject codeConfigJson = JSON.parseObject(StreamUtils.readString(is));
            // The plain key is tried before the "-Android" variant; for example "Z1001" with text
            // "X" yields "X（Z1001)".
            if (codeConfigJson.containsKey(code)) {
                errMsg = codeConfigJson.getString(code) + "（" + code + ")";
            } else if (codeConfigJson.containsKey(code + "-Android")) {
                errMsg = codeConfigJson.getString(code + "-Android") + "（" + code + ")";
            } else {
                // A code found in neither form is logged, and errMsg keeps its earlier value.
                RecordService.getInstance().recordEvent(4, "errConfigParseError", "msg", code + "'s reason is not exist.");
            }
        } catch (Throwable e) {
        }
        return errMsg;
    }

    /**
     * 设置是否开启多场景
     *
     * @param sceneEnabled boolean
     */
    public VerifyConfig setSceneEnabled(boolean sceneEnabled) {
        this.sceneFlag = sceneEnabled;
        return this;
    }

    /**
     * 是否允许跳过UI展示页面
     */
    public void setSkipUiFlag(boolean val) {
        this.skipUiFlag = val;
    }

    /**
     * 设置自定义页面
     *
     * @param fragmentClass 继承IDTFragment接口的自定义类
     */
    public void setFragmentClass(Class<? extends IDTFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public void setTertiaryStatus(String value) {
        this.tertiaryStatus = value;
    }

    /**
     * 设置流程检查回调
     */
    public VerifyConfig setFlowCheck(IFlowCheck flowCheck) {
        this.flowCheck = flowCheck;
        return this;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    /**
     * 设置用户自定义过渡页面
     */
    public VerifyConfig setGuideFragmentClass(Class<? extends IDTLoadingFragment> guideFragment) {
        this.guideFragmentClass = guideFragment;
        if (guideFragment != null) {
            RecordService.getInstance().recordEvent(2, "customContent", "type", "guide", "msg", guideFragment.getName());
        }
        return this;
    }

    public String getStage() {
        // Normalizes null or empty to "init" and stores it, so later reads see "init" too.
        if (TextUtils.isEmpty(stage)) {
            stage = "init";
        }
        return stage;
    }

    public String computeGuardToken() {
        // A null or empty digest leaves the previous guardToken in place, so a failed computation
        // does not wipe a good token.
        String val = TokenDigest.compute(certifyToken);
        if (val != null && !val.isEmpty()) {
            guardToken = val;
        }
        return guardToken;
    }

    public void setProtocol(Protocol protocol) {
        //重置OSS过期时间
        ossExpireTime = -1L;
        this.protocol = protocol;
        if (this.protocol != null && this.protocol.protocolContent != null) {
            // The client-config token takes priority when non-empty; otherwise the protocol-level
            // token is used, even if it is null. A null protocol or content leaves info_cache
            // untouched.
            if (this.protocol.protocolContent.androidClientConfig != null && !TextUtils.isEmpty(this.protocol.protocolContent.androidClientConfig.token)) {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.androidClientConfig.token;
            } else {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.token;
            }
        }
        //按配置设置SimpleFlags检测开关
        applySimpleFlags();
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public void setResultPageClass(Class resultPageClass) {
        this.resultPageClass = resultPageClass;
    }

    public Class<? extends IDTFragment> getLivenessFragmentClass() {
        return livenessFragmentClass;
    }

    public boolean reportExpiredCertification(String certifyId, String faceMode, long faceType, String msg) {
        // Expired means a non-empty certifyId that differs, ignoring case, from the current
        // certifyToken; an empty or null certifyId always returns false.
        if (!TextUtils.isEmpty(certifyId) && !certifyId.equalsIgnoreCase(getCertifyToken())) {
            // The faceType argument is logged under "cost".
            RecordService.getInstance().recordEvent(4, "expiredCertification", "certifyId", certifyId, "actionName", faceMode, "cost", String.valueOf(faceType), "errMsg", TextUtils.isEmpty(msg) ? "NULL" : msg);
            return true;
        }
        return false;
    }

    public VerifyConfig setResultCallback(IVerifyResultCallBack resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }


    public int getMinFrameCount() {
        return minFrameCount;
    }

    public void setStage(String val) {
        this.stage = val;
    }

    public void setUiListener(IDTUIListener uiListener) {
        this.uiListener = uiListener;
    }

    public String updateGuardTokenInConfig() {
        // The token is returned even when configJson is empty or unparsable; in those cases
        // configJson is left as it was.
        String token = getGuardToken();
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = JSON.parseObject(configJson);
                json.put("guardToken", token);
                configJson = json.toJSONString();
            } catch (Throwable e) {
                //ignore
            }
        }
        return token;
    }

    public VerifyConfig setAppContext(Context context) {
        //仅在尚未设置时保存ApplicationContext
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return this;
    }

    public int getMaxFrameCount() {
        return maxFrameCount;
    }

    public Class<? extends IDTLoadingFragment> getGuideFragmentClass() {
        return guideFragmentClass;
    }

    public boolean isSkipUi() {
        return skipUiFlag;
    }

    public Context getAppContext() {
        if (appContext == null) {
            // Falls back to the top activity's application context; if there is none, this still
            // returns null.
            setAppContext(ActivityStack.getInstance().getTopActivity());
            // getAndSet makes the first caller that finds no context the only one to report Z1045,
            // however many threads or calls get here.
            if (!initErrorSent.getAndSet(true)) {
                sendErrorAndExit("Z1045", null);
            }
        }
        return appContext;
    }

    /**
     * Clears per-session caller state and cached values so the singleton can serve the next run;
     * protocol, appContext, channel, frame counts and encryptionEnabled are kept.
     */
    public void reset() {
        this.flowCheck = null;
        this.ocrCallback = null;
        this.resultCallback = null;
        this.uiListener = null;
        this.deviceId = null;
        this.extraJson = null;
        this.guideFragmentClass = null;
        this.livenessFragmentClass = null;
        this.wishConfig = null;
        UiConfigManager.reset();
        this.customParams.clear();
        // Clearing the weak reference drops the stored context but keeps the reference object, so
        // getContext returns null afterwards.
        try {
            if (this.contextRef != null) {
                this.contextRef.clear();
            }
        } catch (Throwable e) {

        }
        ClientConfigUtil.reset();
        this.sceneFlag = false;
        this.stopped = false;
        // Set to an empty string rather than null, so a later reportExpiredCertification treats
        // any non-empty certifyId as expired.
        this.certifyToken = "";
        this.livenessMode = -1;
        this.ossExpireTime = -1L;
        this.sessionId = null;
        this.stage = "";
        this.primaryStatus = "0";
        this.secondaryStatus = "0";
        this.tertiaryStatus = "0";
        this.startTime = 0;
        this.ossConfig = null;
    }


    public boolean isStopped() {
        return stopped;
    }

    public String getBucketName() {
        // Filled by setOssConfig or by getOssConfigOrDefault falling back to the protocol config;
        // null before either runs.
        return bucketName;
    }

    public String bucketName;

    public void setMinFrameCount(int frameCount) {
        // Values of zero or less are ignored, and the previous count stays.
        if (frameCount > 0) {
            this.minFrameCount = frameCount;
        }
    }

    public void setWishConfig(WishConfig wishConfig) {
        // Cached UI config is reset only when a new config is supplied; setting null just clears
        // the field.
        if (wishConfig != null) {
            UiConfigManager.reset();
        }
        this.wishConfig = wishConfig;
    }

    public void sendErrorAndExit(final String errCode, final String errMsg) {
        if ("Z1040".equals(errCode)) {
            // This code also clears cached data; note that getAppContext may itself report Z1045
            // if no context was ever set.
            CacheCleaner.clean(VerifyConfig.getInstance().getAppContext());
        }
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", errCode);
        // Without file logging, pending records are flushed now so they are not lost when the flow
        // exits.
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush(true);
        }
        // The callback must run on the main thread: off it, delivery is posted to the main looper;
        // on it, the callback is called directly.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read again when the Runnable runs, so a reset() in between
                    // means nothing is delivered.
                    if (resultCallbackOf(VerifyConfig.this) != null) {
                        resultCallbackOf(VerifyConfig.this).sendResAndExit(errCode, errMsg);
                    }
                }
            });
        } else if (resultCallback != null) {
            resultCallback.sendResAndExit(errCode, errMsg);
        }
    }

    public void setPrimaryStatusText(String text) {
        // Writes stage, the value getStage returns, and leaves primaryStatus unchanged.
        this.stage = text;
    }

    /**
     * 获取OssConfig
     * 1、优先返回已设置的OSSConfig
     * 2、未设置时使用协议中的dtOSSConfig
     */
    public OSSConfig getOssConfigOrDefault() {
        if (ossConfig != null) {
            return ossConfig;
        } else {
            OSSConfig dtfOssConfig = getDtOssConfig();
            if (dtfOssConfig != null) {
                // Side effect: bucketName is taken from the protocol's config, and getBucketName
                // then reflects it.
                bucketName = dtfOssConfig.BucketName;
            }
            return dtfOssConfig;
        }
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isSpecialUi() {
        AndroidClientConfig config = getClientConfig();
        // True only when the client config's ui value equals 993.
        return config != null && config.getUi() == 993;
    }

    public NavigatePage getNavigatePage() {
        NavigatePage navigatePage = null;
        if (protocol != null && protocol.protocolContent != null) {
            // The solution config's navigation page is preferred, and the client config's is used
            // only when that is null.
            if (protocol.protocolContent.solutionConfig != null) {
                navigatePage = protocol.protocolContent.solutionConfig.navi;
            }
            if (navigatePage == null && protocol.protocolContent.androidClientConfig != null) {
                navigatePage = protocol.protocolContent.androidClientConfig.getNavi();
            }
        }
        return navigatePage;
    }

    public OSSConfig getDtOssConfig() {
        OSSConfig dtOssConfig = null;
        if (protocol != null && protocol.protocolContent != null) {
            dtOssConfig = protocol.protocolContent.dtOSSConfig;
        }
        return dtOssConfig;
    }

    public boolean isForceCheck() {
        return forceCheck;
    }

    public boolean hasOcrAction() {
        AndroidClientConfig config = getClientConfig();
        if (config == null) {
            return false;
        }
        ArrayList<SDKAction> actions = config.getSdkActionList();
        if (actions != null && actions.size() > 0) {
            for (SDKAction sdkAction : actions) {
                // Matches the action name "ocr" in any letter case.
                if ("ocr".equalsIgnoreCase(sdkAction.actionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setOssConfig(OSSConfig ossConfig) {
        // The argument must be non-null, since its BucketName is read before the field is stored.
        this.bucketName = ossConfig.BucketName;
        this.ossConfig = ossConfig;
    }

    public void setSecondaryStatus(String value) {
        this.secondaryStatus = value;
    }

    public boolean isFlowEnabled() {
        return flowEnabled;
    }

    public VerifyConfig setOcrCallback(IOcrResultCallback ocrCallback) {
        this.ocrCallback = ocrCallback;
        return this;
    }

    public ProtocolContent getProtocolContent() {
        ProtocolContent protocolContent = null;
        if (protocol != null) {
            protocolContent = protocol.protocolContent;
        }
        return protocolContent;
    }

    public void applySimpleFlags() {
        AndroidClientConfig config = getClientConfig();
        if (config == null) {
            // With no client config yet, simple-flags detection is turned on.
            SgomInfoManager.setSimpleFlagsDetect(true);
            return;
        }
        JSONObject simpleFlags = config.getSimpleFlags();
        // Detection is turned off only when the "enable" key is present and false; a missing key
        // or a true value leaves it on.
        if (simpleFlags != null && simpleFlags.containsKey("enable")) {
            boolean enableSimpleFlag = simpleFlags.getBooleanValue("enable");
            if (!enableSimpleFlag) {
                SgomInfoManager.setSimpleFlagsDetect(false);
                return;
            }
        }
        SgomInfoManager.setSimpleFlagsDetect(true);
    }

    public void setSessionId(String val) {
        this.sessionId = val;
    }

    public OSSConfig getOssConfig() {
        return ossConfig;
    }

    public void setForceCheck(boolean val) {
        this.forceCheck = val;
    }

    public void setContext(Context context) {
        if (contextRef != null) {
            contextRef.clear();
        }
        // Clears any previous reference before wrapping the new context.
        contextRef = new WeakReference<>(context);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public Class<? extends IDTFragment> getCustomFragmentClass() {
        return customFragmentClass;
    }

    public String getCustomUiMessage(int paramKey, String codeKey) {
        // Each lookup is logged with its paramKey before the config is fetched.
        RecordService.getInstance().recordEvent(2, "customContent", "type", "ui", "paramType", String.valueOf(paramKey));
        CustomUIConfig config = UiConfigManager.getCustomUIConfig(paramKey, codeKey);
        // The isValid result is not used; the message comes from getErrMsg.
        config.isValid();
        return config.getErrMsg();
    }

    public NetworkEnv getNetworkEnv() {
        return networkEnv;
    }

    public IOcrResultCallback getOcrCallback() {
        return ocrCallback;
    }

    public String getCustomParam(String codeKey) {
        return customParams.get(codeKey);
    }

    public void setChannel(String channelVal) {
        this.channel = channelVal;
        //上层渠道变更，重设日志路径
        RecordService.getInstance().resetLogFilePath();
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public Class<? extends IDTFragment> getFragmentClass() {
        return fragmentClass;
    }

    public void setMaxFrameCount(int maxFrameCount) {
        // Values of zero or less are ignored, and the previous count stays.
        if (maxFrameCount > 0) {
            this.maxFrameCount = maxFrameCount;
        }
    }

    public String getConfigJsonWithGuard() {
        // Refreshes the guard token inside configJson first, so the returned JSON carries the
        // current token.
        updateGuardTokenInConfig();
        return configJson;
    }

    public String getDeviceId() {
        if (deviceId == null) {
            // Filled lazily on the first read and kept; reset sets it back to null, so the next
            // read refills it.
            deviceId = DeviceIdProvider.getDefaultLanguage();
        }
        return deviceId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSuitableType() {
        AndroidClientConfig config = getClientConfig();
        // Returns "0" when there is no client config, no suitable map or no suitableType entry.
        if (config != null && config.suitable != null && config.suitable.containsKey("suitableType")) {
            return config.suitable.get("suitableType");
        }
        return "0";
    }

    public void setStartTimeOnce(long startTime) {
        // Only the first call after construction or reset stores a time; passing 0 leaves the slot
        // open for a later call.
        if (this.startTime == 0) {
            this.startTime = startTime;
        }
    }
}
