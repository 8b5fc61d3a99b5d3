/*
 * Singleton that connects the app to a security-defence SDK and feeds it driving data. `init`
 * checks login and a cloud switch, then a background task requests a model and config over the
 * network. The response starts the SDK service through `startSecurityService`, and `stateListener`
 * turns the volatile flags `sdkLoaded` and `serviceActive` on or off. Once the SDK has loaded,
 * audio-record start and stop callbacks activate or deactivate the service, run the sensors and
 * register the CRO result listener. Data entry points pass location, sensor, audio, ASR, order and
 * activity data to `SecurityDataCollector` only while those flags allow it. `init` must run first,
 * because most methods dereference `serviceProvider`.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.autonavi.utils.device.NetworkUtil;
import com.valdevia.android.cro.api.ICroService;
import com.valdevia.android.cro.api.inter.ICroDetectResultListener;
import com.dalberen.securitydefence.bean.ASRSampleInfo;
import com.dalberen.securitydefence.bean.AudioRecorderAttributes;
import com.dalberen.securitydefence.bean.GpsInfo;
import com.dalberen.securitydefence.bean.OrderInfo;
import com.dalberen.securitydefence.service.SecurityDefenceConfig;
import com.dalberen.securitydefence.service.SecurityDefenceDelegate;
import com.dalberen.securitydefence.service.SecurityDefenceService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityManager {

    /**
     * Guards `activeRetryCount` in `ensureActive`. This lock is separate from the instance monitor
     * used by the synchronized methods.
     */
    private final Object retryLock = new Object();
    private AudioRecordLifecycleListener audioRecordCallback;
    private SecurityConfig memoryConfig;
    private Context appContext;
    private SecuritySdkConfig serviceProvider;
    private SensorCollector sensorManager;
    /**
     * Counts reactivation attempts made by `ensureActive`, capped at 10. Nothing in this class
     * resets it, so the cap covers the whole process lifetime.
     */
    private int activeRetryCount = 0;
    /**
     * Counts calls to `retryRequest`. Only the first call re-requests the model; every later call
     * starts the service without one. Nothing in this class resets it.
     */
    private final AtomicInteger retryRequestCount = new AtomicInteger(0);
    /**
     * Counts SDK errors with code 1002 so that the model directory is deleted only on the first
     * one.
     */
    private final AtomicInteger activeFailCount = new AtomicInteger(0);
    private ModelManager modelManager;
    /**
     * Set true in `innerInit` as soon as the model request is sent, not when the SDK loads.
     * Nothing in this class clears it, so a later request failure leaves it true.
     */
    private volatile boolean initialized;
    /**
     * Changed only by `stateListener`: true on `onStart`, false on `onStop` and `onError`.
     */
    private volatile boolean serviceActive;
    /**
     * Holds the `openASR` flag from the model response, or false when the service starts through a
     * fallback path. It gates `setAudioRecordAsrDisable` and is passed to `ModelManager.init`.
     */
    private volatile boolean cloudEnabled;
    /**
     * Overwritten by each call to `activate`; `setAudioRecordAsrDisable` reads the last result.
     */
    private volatile boolean memoryAvailable = true; // 默认安全攻防启动时内存充足
    /**
     * Set by `initSdk` and `startSecurityService`. It stays 0 until `initSdk` has run, and while
     * it is 0 `onAppForeground` does nothing.
     */
    private volatile long lastActiveTime;
    /**
     * Set only in the 1006 branch of `onModelResponse`, and cleared and acted on by
     * `retryActivation`.
     */
    private volatile boolean pendingRetry; // 重试标志位
    /**
     * Set true in `stateListener.onLoad` and never cleared in this class. `activate`,
     * `ensureActive` and `isReady` all require it.
     */
    private volatile boolean sdkLoaded;
    /**
     * Last order info parsed by `setAudioRecordInfo`. It is null until then or when parsing yields
     * null, and the audio methods drop data while it is null.
     */
    private volatile OrderInfo3 audioRecordInfo;

    /**
     * Holder idiom: the JVM creates `INSTANCE` on first use of the holder class, and class
     * initialisation makes that creation happen only once across threads.
     */
    private static class SingletonHolder {
        private static final SecurityManager INSTANCE = new SecurityManager();

        public static SecurityManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Private so that `getInstance` is the only way to obtain the shared instance.
     */
    private SecurityManager() {
    }

    public static SecurityManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 安全攻防集成
     */
    public void init(Context appContext, SecuritySdkConfig context) {
        // Both fields are stored before `canInit` because `canInit` reads the account through
        // `serviceProvider`. Calling `init` again replaces them even when `initialized` is already
        // true.
        this.appContext = appContext;
        this.serviceProvider = context;
        if (canInit()) {
            initSdk();
        }
    }

    /**
     * Returns false once initialized, otherwise the login state. It does not set `initialized`, so
     * two callers can both pass; `innerInit` therefore checks again under the same lock.
     */
    private synchronized boolean canInit() {
        if (initialized) {
            log("SecurityManager# Already initialized ....");
            return false;
        }
        // 是否登录
        UserInfoProvider accountInfo = getAccountInfo();
        boolean isLogin = accountInfo.isLogin();
        return isLogin;
    }

    /**
     * Stamps `lastActiveTime`, checks the cloud switch, and either reports that initialisation was
     * skipped or moves the login and city-code check onto the task executor.
     */
    private void initSdk() {

        // 记录初始化时间
        lastActiveTime = System.currentTimeMillis();

        // 安全攻防云控检查
        boolean isCloudEnable = getMemoryConfig().isSecurityEnabled();
        log("SecurityManager#init isCloudEnable: " + isCloudEnable);
        if (!isCloudEnable) {
            log("SecurityManager# 司机端云控未开启不执行初始化");
            // Init status 1 marks a skip because the cloud switch is off; `initIfLoggedIn` reports
            // 2 for a missing login or city code.
            reportInitState(1);
            getStateReporter().reportState(getAppContext());
            return;
        }

        // 交给任务执行器执行
        UserInfoProvider userInfo = getAccountInfo();
        // The account provider is taken on the calling thread, but `isLogin` and `getCityCode` are
        // read again on the executor thread, so the login state may have changed in between.
        TaskExecutor.getInstance().execute(() -> initIfLoggedIn(userInfo));
    }

    private void initIfLoggedIn(UserInfoProvider userInfo) {
        String cityCode = userInfo.getCityCode();
        log("SecurityManager#init cityCode: " + cityCode);
        // `TextUtils.isEmpty` treats both null and "" as missing, so either value skips
        // initialisation.
        if (userInfo.isLogin() && !TextUtils.isEmpty(cityCode)) {
            innerInit();
            // Runs whenever the login check passes, even if `innerInit` returned early because
            // there was no network or initialisation had already happened.
            SecurityReporter.reportInit();
        } else {
            log("SecurityManager# 司机端未登录或未开启位置权限或未获取到城市编码不执行初始化");
            reportInitState(2);
        }
    }

    /**
     * After a 1006 response with an unchanged config MD5, this re-requests directly and skips the
     * login and cloud checks. Otherwise it takes the normal `canInit` then `initSdk` path, which
     * does nothing once initialized.
     */
    public void retryActivation() {
        if (pendingRetry) {
            pendingRetry = false;
            requestModelAndConfig();
        } else {
            if (canInit()) {
                initSdk();
            }
        }
    }

    /**
     * 初始化
     */
    private synchronized void innerInit() {
        log("SecurityManager#innerInit");
        // Second check under the instance lock; it stops two executor tasks from both sending a
        // request.
        if (initialized) {
            log("SecurityManager# 安全SDK初始化失败了 innerInit mHasInited标记等于true请冷启动重试");
            return;
        }
        // Without a network, `initialized` stays false, so a later `retryActivation` or
        // `onAppForeground` can try again.
        if (NetworkUtil.isNetworkConnected(getAppContext())) {
            requestModelAndConfig();
            // Set right after the asynchronous request is issued, which blocks any further
            // `innerInit` regardless of the response.
            initialized = true;
        } else {
            log("SecurityManager# 安全SDK初始化，无网");
        }
    }

    /**
     * Returns true, meaning go ahead, when memory control is off or no memory info is available.
     * Otherwise it compares free memory with the configured limit and reports the result.
     */
    private boolean checkMemoryAvailable() {
        SecurityConfig config = getMemoryConfig();
        if (!config.isMmControlEnabled()) {
            log("SecurityManager#activate isMemoryControlEnable: false!");
            return true;
        }
        ActivityManager.MemoryInfo memInfo = MemoryHelper.getMemoryInfo(appContext);
        if (null == memInfo) {
            return true;
        }
        // `mmLimitAnd` is in megabytes. The cast to long is applied before the multiplications, so
        // the product cannot overflow int: 200 gives 209,715,200 bytes and 4096 gives
        // 4,294,967,296.
        long managerMemoryLimit = (long) config.mmLimitAnd * 1024 * 1024;
        // The comparison is strict, so free memory exactly equal to the limit counts as
        // insufficient.
        boolean isMemoryAvailable = memInfo.availMem > managerMemoryLimit;
        Map<String, String> mapTarget = new HashMap<>();
        mapTarget.put("action", "security_check_memory_available");
        mapTarget.put("totalMem", memInfo.totalMem + "");
        mapTarget.put("availMem", memInfo.availMem + "");
        mapTarget.put("mmLimitAnd", config.mmLimitAnd + "");
        mapTarget.put("isMemAvailable", isMemoryAvailable ? "1" : "0");
        // The memory check is reported every time; the `activeFail` event is sent only when memory
        // is short.
        report(mapTarget);
        if (!isMemoryAvailable) {
            EventReporter.reportEvent("SDSDK",
                    "activeFail",
                    "totalMem: "
                            + memInfo.totalMem
                            + "   availMem: "
                            + memInfo.availMem
                            + "   mmLimitAnd: "
                            + config.mmLimitAnd,
                    "-1");
        }
        return isMemoryAvailable;
    }

    /**
     * Requires both initialisation and a loaded SDK. `serviceActive` is not set here; only
     * `stateListener` changes it.
     */
    public void activate() {

        if (!initialized) {
            return;
        }

        if (!sdkLoaded) {
            return;
        }

        // 内存策略检查
        memoryAvailable = checkMemoryAvailable();

        if (!memoryAvailable) {
            log("SecurityManager#activate isMemoryAvailable: false!");
            // Active status 1 means activation was refused for low memory; `onStart` reports 0.
            reportActive(1);
            return;
        }

        SecurityDataCollector.activateService();

        Map<String, String> mapFlowActive = new HashMap<>();
        mapFlowActive.put("action", "security_service_active");
        report(mapFlowActive);
    }

    /**
     * Unlike `activate`, this needs only `initialized`, not a loaded SDK.
     */
    public void deactivate() {
        log("SecurityManager#deactivate");

        if (!initialized) {
            return;
        }

        SecurityDataCollector.deactivateService();

        Map<String, String> mapFlowDeactive = new HashMap<>();
        mapFlowDeactive.put("action", "security_service_deactive");
        report(mapFlowDeactive);
    }

    /**
     * Used by the location and sensor paths, which run often. Unlike `ensureActive`, it never
     * tries to reactivate the service.
     */
    private synchronized boolean isReady() {
        return initialized && sdkLoaded && serviceActive;
    }

    /**
     * Returns true only when the SDK is initialized, loaded and active. When it is loaded but
     * inactive, this calls `activate` up to 10 times in total across all callers and still returns
     * false, so the current item is dropped. On the 11th inactive call it only logs the limit.
     */
    private boolean ensureActive() {
        if (!initialized) {
            return false;
        }
        if (!sdkLoaded) {
            return false;
        }
        if (!serviceActive) {
            // 尝试重新激活服务
            synchronized (retryLock) {
                if (activeRetryCount < 10) {
                    activeRetryCount++;
                    log("SecurityManager# 安全SDK尝试重新激活 mServiceActive: " + serviceActive
                            + ", mActiveRetryCount: " + activeRetryCount);
                    // `activate` runs while `retryLock` is held, so concurrent callers cannot
                    // exceed the cap.
                    activate();
                } else {
                    log("SecurityManager# 安全SDK激活次数到达上限不在尝试重新激活 mServiceActive: " + serviceActive
                            + ", mActiveRetryCount: " + activeRetryCount);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Parsed once from the provider's supplier and cached for the life of the singleton, so later
     * config changes are not seen. A missing supplier yields default values. It needs
     * `serviceProvider` to be set.
     */
    public synchronized SecurityConfig getMemoryConfig() {
        if (memoryConfig != null) {
            return memoryConfig;
        }
        TextSupplier textSupplier = serviceProvider.getConfigSupplier();
        if (textSupplier != null) {
            memoryConfig = SecurityConfig.fromJson(textSupplier.get());
        } else {
            memoryConfig = new SecurityConfig();
        }
        return memoryConfig;
    }

    /**
     * 回到前台时，超过更新间隔则尝试初始化或重新拉取模型及配置
     */
    public void onAppForeground() {
        // A value of 0 means `initSdk` has never run, so a foreground event alone never starts
        // initialisation.
        if (lastActiveTime > 0) {
            // `updateTime` is in seconds. For example, 3600 gives a 3,600,000 ms interval since
            // the last init or service start.
            if (System.currentTimeMillis() - lastActiveTime > (getMemoryConfig()
                                                                       .updateTime * 1000L)) {
                // 尝试激活触发模型更新
                if (canInit()) {
                    log("SecurityManager# onAppForegroundTryInit init");
                    initSdk();
                } else {
                    // Initialized but never loaded means the request went out but the SDK did not
                    // load, so only the model request is repeated.
                    if (initialized && !sdkLoaded) {
                        log("SecurityManager# onAppForegroundTryInit initSecuritySDK");
                        requestModelAndConfig();
                    }
                }
            }
        }
    }

    /**
     * 数据采集接口
     */
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        // Location updates are dropped silently while the SDK is not fully ready.
        if (!isReady()) {
            return;
        }
        SecurityDataCollector.addGpsInfo(new GpsInfo(location, System.currentTimeMillis()));
    }

    public void putAsrSampleData(AudioChunk chunk) {
        if (!ensureActive()) {
            return;
        }
        // The volatile field is read once into a local, so the null check and the field reads
        // below use the same snapshot.
        OrderInfo3 audioRecordInfo = getAudioRecordInfo();
        if (audioRecordInfo == null) {
            log("SecurityManager# putASRSampleData 失败 getAudioRecordSequenceInfo is null ");
            return;
        }
        // 业务上分段其实是从1开始计数
        int segmentIndexASR = audioRecordInfo.segment + 1;
        String orderId = audioRecordInfo.orderId;

        JSONObject extras = new JSONObject();
        try {
            // `getInstance()` returns this same object, so this is this instance's account city
            // code.
            extras.put("adcode", SecurityManager.getInstance().getAccountInfo().getCityCode());
            // The random fallback id applies only to these extras; `dataId` below uses `orderId`
            // as it is.
            extras.put("orderId", orderId != null ? orderId : UUID.randomUUID().toString());
            extras.put("segmentIndex", segmentIndexASR);
            extras.put("startTs", chunk.startTs);
            extras.put("endTs", chunk.endTs);
            // `ts` repeats `endTs`. `croResultListener` reads a `ts` field from `extras` when a
            // CRO ASR result arrives.
            extras.put("ts", chunk.endTs);
        } catch (JSONException e) {
            log("SecurityManager# putASRSampleData e: " + e.getMessage());
        }

        // A fresh UUID makes each chunk's id unique even within one order; `croResultListener`
        // forwards the `dataId` it receives to `addCroAsrResult`.
        String dataId = orderId + "_" + UUID.randomUUID().toString();

        SecurityDataCollector.putAsrSample(chunk.data,
                chunk.length,
                chunk.startTs,
                chunk.endTs,
                segmentIndexASR,
                dataId,
                extras);
    }

    public void putAudioData(AudioChunk audioChunk) {
        if (!ensureActive()) {
            return;
        }
        // Same snapshot read and 1-based segment rule as `putAsrSampleData`, but no extras or
        // `dataId` are built.
        OrderInfo3 audioRecordInfo = getAudioRecordInfo();
        if (audioRecordInfo == null) {
            log("SecurityManager# putAudioData 失败 getAudioRecordSequenceInfo is null ");
            return;
        }
        // 业务上分段其实是从1开始计数
        int segmentIndex = audioRecordInfo.segment + 1;
        SecurityDataCollector.addAudioData(audioChunk.data,
                audioChunk.length,
                audioChunk.startTs,
                audioChunk.endTs,
                segmentIndex);
    }

    /**
     * Reports that ASR is off for an order when the cloud enabled ASR but the SDK cannot take
     * data. It reports nothing before init or when the cloud flag is off.
     */
    public void setAudioRecordAsrDisable(String data) {
        if (!initialized) {
            return;
        }

        if (!cloudEnabled) {
            return;
        }

        // 1: SDK未加载 2: 内存不足 3: 服务未激活
        int status = 0;
        // The checks are ordered by priority. With `sdkLoaded` true, `memoryAvailable` false and
        // `serviceActive` false, the status is 2, not 3.
        if (!sdkLoaded) {
            status = 1;
        } else if (!memoryAvailable) {
            status = 2;
        } else if (!serviceActive) {
            status = 3;
        }

        // A status of 0 means the SDK is usable, so no ASR-off report is needed.
        if (status == 0) {
            return;
        }

        // Parses the order passed in, independently of the stored `audioRecordInfo`.
        OrderInfo3 orderInfo = OrderInfo3.parse(data);
        if (orderInfo == null) {
            return;
        }
        log("SecurityManager# setAudioRecordASRDisable: " + data);
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.orderId = orderInfo.orderId;
        uploadRequest.source = orderInfo.source;
        uploadRequest.orderType = orderInfo.orderType;
        uploadRequest.itinerarySign = orderInfo.itinerarySign;
        uploadRequest.serviceType = orderInfo.serviceType;
        uploadRequest.securityUrl = orderInfo.securityUrl;
        uploadRequest.standardSource = orderInfo.standardSource;
        uploadRequest.scenesType = orderInfo.scenesType;
        uploadRequest.asrOn = false;
        // Same 1-based segment numbering as the audio data paths.
        uploadRequest.segmentIndex = orderInfo.segment + 1;
        uploadRequest.status = status;
        uploadRequest.timestamp = System.currentTimeMillis();
        uploadRequest.type = "ASR";
        SecurityReporter.reportEvent(uploadRequest, null);
    }

    public void setAudioRecordInfo(String data) {
        // Replaces the stored info on every call; a null parse result clears it, so the audio
        // methods drop data until valid info arrives.
        audioRecordInfo = OrderInfo3.parse(data);
    }

    // 组件生命周期
    public void onActivityStarted() {

        // Activity state codes sent to the collector: 2 on start, 1 on stop.
        if (!ensureActive()) {
            return;
        }

        log("SecurityManager# onActivityStarted ");

        SecurityDataCollector.addActiveState(2, "");
    }

    public void onActivityStopped() {

        if (!ensureActive()) {
            return;
        }

        log("SecurityManager# onActivityStopped ");

        SecurityDataCollector.addActiveState(1, "");
    }

    /**
     * Forwards an order state change once per distinct state of each order. A repeated state for
     * the same order is dropped.
     */
    public void onAjxOrderStateChange(String orderId, int orderState) {
        if (!ensureActive()) {
            log("SecurityManager#onAjxOrderStateChange putOrderInfo 失败了因为安全SDK未激活 orderState： " + orderState);
            return;
        }

        Integer oldOrderState = orderStates.get(orderId);
        // `equals` compares the boxed value. For example, states 3, 3 and 4 for one order forward
        // 3, drop the second 3 and forward 4.
        if (oldOrderState != null && oldOrderState.equals(orderState)) {
            log("SecurityManager#onAjxOrderStateChange putOrderInfo 被过滤了因为订单状态重复了 oldOrderState: "
                    + oldOrderState);
            return;
        }

        log("SecurityManager#onAjxOrderStateChange putOrderInfo orderId: " + orderId
                + " orderState: "
                + orderState);
        SecurityDataCollector.addOrderInfo(new OrderInfo(orderId, orderState, 0),
                System.currentTimeMillis());
        // Stored only after forwarding, so a state that was rejected because the service was
        // inactive can be sent again later.
        orderStates.put(orderId, orderState);
    }

    /**
     * Last forwarded state per order id, shared by both order paths and cleared when audio
     * recording stops.
     */
    private final HashMap<String, Integer> orderStates = new HashMap<>();

    /**
     * Called from `onStart`. It takes the order id from `getUserToken` and the state from
     * `getUserId`, skips an empty id or a 0 state, and shares the deduplication in `orderStates`.
     */
    private void reportOrderState() {
        UserInfoProvider accountInfo = getAccountInfo();
        String orderId = accountInfo.getUserToken();
        int orderState = accountInfo.getUserId();
        if (TextUtils.isEmpty(orderId) || orderState == 0) {
            log("SecurityManager# putOrderInfo 不执行因为订单ID和订单状态不合法 orderState： " + orderState + " orderId: " + orderId);
            return;
        }

        Integer orderOrigState = orderStates.get(orderId);
        if (orderOrigState != null && orderOrigState.equals(orderState)) {
            log("SecurityManager# putOrderInfo 被过滤了因为订单状态重复了 oldOrderState: " + orderOrigState);
            return;
        }

        log("SecurityManager# putOrderInfo orderId: " + orderId + " orderState: " + orderState);
        SecurityDataCollector.addOrderInfo(new OrderInfo(orderId, orderState, 0),
                System.currentTimeMillis());
        orderStates.put(orderId, orderState);
    }

    /**
     * Each callback accepts only arrays of exactly 3 values and drops data while `isReady` is
     * false. Samples are stamped with the wall-clock time at arrival.
     */
    private final SensorCollector.SensorListener sensorListener = new SensorCollector.SensorListener() {

        @Override
        public void onAccelerometerChanged(float[] accelerometer) {
            if (accelerometer == null || accelerometer.length != 3) {
                return;
            }
            if (!isReady()) {
                return;
            }
            SecurityDataCollector.addAccelerometerData(accelerometer, System.currentTimeMillis());
        }

        @Override
        public void onGyroscopeChanged(float[] gyroscope) {
            if (gyroscope == null || gyroscope.length != 3) {
                return;
            }
            if (!isReady()) {
                return;
            }
            SecurityDataCollector.addGyroData(gyroscope, System.currentTimeMillis());
        }

        @Override
        public void onMagneticChanged(float[] magnetic) {
            if (magnetic == null || magnetic.length != 3) {
                return;
            }
            if (!isReady()) {
                return;
            }
            SecurityDataCollector.addMagneticData(magnetic, System.currentTimeMillis());
        }
    };

    /**
     * The collector is created once and reused on later recordings; `stopSensorListening` keeps
     * the instance.
     */
    private void startSensors() {
        if (sensorManager == null) {
            sensorManager = new SensorCollector(appContext);
        }
        sensorManager.startListening(sensorListener);
    }

    private void stopSensorListening() {
        if (sensorManager != null) {
            sensorManager.stopListening();
        }
    }

    /**
     * Registers the same listener instance that `unregisterCroListener` removes, so the field must
     * stay one object.
     */
    private void registerCroListener() {
        ICroService queryService = (ICroService) ServiceLocator.getService(ICroService.class);
        queryService.registerDetectResultListener(croResultListener);
    }

    private void unregisterCroListener() {
        ICroService cService = (ICroService) ServiceLocator.getService(ICroService.class);
        cService.unregisterDetectResultListener(croResultListener);
    }

    /**
     * The result nests JSON: `context` is a string that is parsed again. `getJSONObject` throws on
     * a missing key, and a missing `ccrcResults` becomes a null dereference; both land in the
     * catch and are only logged.
     */
    private final ICroDetectResultListener croResultListener = croResult -> {
        try {
            JSONObject jsonObject = new JSONObject(croResult);
            String context = jsonObject.optString("context");
            JSONObject contextObj = new JSONObject(context);
            JSONObject ccrcResults = contextObj.optJSONObject("ccrcResults");
            String dataId = ccrcResults.optString("dataId");
            JSONObject extras = ccrcResults.getJSONObject("extras");
            long ts = extras.optLong("ts");
            JSONObject localCroAsr = ccrcResults.getJSONObject("localCroAsr");
            JSONObject asr = localCroAsr.getJSONObject("asr_res");
            String asrResult = asr.optString("result");
            log("SecurityManager#CRO ASR识别结果 result: " + asrResult + ", ts: " + ts
                    + " dataId: " + dataId);
            // The service check comes after parsing, so results are logged even when they are
            // dropped.
            if (!ensureActive()) {
                return;
            }
            log("SecurityManager#CRO ASR识别结果发送给安全SDK result: " + asrResult + ", ts: " + ts
                    + " dataId: " + dataId);
            SecurityDataCollector.addCroAsrResult(dataId, asrResult, ts);
        } catch (Exception e) {
            log("SecurityManager#CRO ASR识别结果解析异常: " + e.getMessage());
        }
    };

    // 处理模型返回的回调结果
    private void onModelResponse(String lastConfigMD5, int responseCode, String responseBody) {
        // HTTP 200 with an accepted code and a `data` object starts the service. A 1006 code with
        // an unchanged config defers to `retryActivation`. Everything else, non-200 codes
        // included, triggers `retryRequest`.
        try {
            log("SecurityManager# 服务模型拉取接口返回结果 requestModelAndConfig code: "
                    + responseCode
                    + " response: "
                    + responseBody);
            // Retrying is the default; only the two cases above clear it.
            boolean needRetryRequest = true;
            if (responseCode == 200) {
                JSONObject jsonObject = new JSONObject(responseBody);
                int errNo = jsonObject.optInt("code");
                // 返回 1、5900、5901 或 5902 时才算服务正常拉下模型
                if (errNo == 1 || errNo == 5902 || errNo == 5900 || errNo == 5901) {
                    JSONObject resultObj = jsonObject.optJSONObject("data");
                    // An accepted code without `data` leaves the retry flag set.
                    if (resultObj != null) {
                        // `optBoolean` yields false when `openASR` is absent.
                        boolean enable = resultObj.optBoolean("openASR");
                        needRetryRequest = false;
                        startSecurityService(responseCode, responseBody, enable);
                    }
                } else if (errNo == 1006) {
                    // `lastConfigMD5` here is the app config MD5 captured when the request was
                    // sent, so this checks whether that config has changed since then.
                    String mmConfigMd5 = ((AppContextProvider) ServiceLocator.getService(
                            AppContextProvider.class)).getAppContext().getConfig().getConfigMd5();
                    // 兜底云控如果与最新云控一致才重试
                    if (mmConfigMd5 != null && mmConfigMd5.equals(lastConfigMD5)) {
                        needRetryRequest = false;
                        // No request is made now; the next `retryActivation` call sends it.
                        pendingRetry = true;
                    }
                } else {
                    // 其他错误码
                    EventReporter.reportEvent("SDSDK",
                            "activeFail",
                            "load mode config fail",
                            "" + errNo);
                }
            }

            if (needRetryRequest) {
                // Config status 5 marks a failed fetch that will be retried or fall back.
                SecurityManager.getInstance().reportGetConfig(5);
                // 重试一次
                retryRequest();
            }
        } catch (Exception e) {
            // Any exception, from parsing or from starting the service, reports init status 6 with
            // the message and then starts the service without a model response.
            SecurityManager.getInstance().reportInitStatus(6,
                    e.toString());
            startSecurityService(-1, null, false);
            EventReporter.reportEvent("SDSDK",
                    "activeFail",
                    ThrowableUtil.getStackTrace(e),
                    "-1");
        }
    }

    // 请求模型及config
    public synchronized void requestModelAndConfig() {
        // The model store's config and model MD5 values and the SDK version are sent with the
        // request, presumably so the server can decide what to return.
        final String lastConfigMD5 = ModelStore.getInstance().getConfigMd5();
        final String lastModelMd5 = ModelStore.getInstance().getModelMd5();
        log("SecurityManager#requestModelAndConfig 本地配置文件MD5 configMd5: "
                + lastConfigMD5
                + " 本地模型文件MD5 modeMd5: "
                + lastModelMd5
                + ","
                + Thread.currentThread());

        final String version = SecurityDefenceService.getInstance().getVersion();

        // Captured now, not at response time, so that the 1006 branch can compare it with the
        // config current when the response arrives.
        final String localCfgMd5 = ((AppContextProvider) ServiceLocator.getService(
                AppContextProvider.class)).getAppContext().getConfig().getConfigMd5();
        ModelRequestClient mfpClient = SecurityManager.getInstance().getRequestClient();
        // The response callback runs outside this synchronized method, on whatever thread the
        // client uses.
        mfpClient.request(lastConfigMD5, lastModelMd5, version, (responseCode, responseBody) -> {
            // 处理返回
            onModelResponse(localCfgMd5, responseCode, responseBody);
        });
    }

    private void retryRequest() {
        // 处理重试逻辑
        if (retryRequestCount.incrementAndGet() <= 1) {
            log("SecurityManager#retryRequest");
            requestModelAndConfig();
        } else {
            // 如果超过次数也要启动安全攻防
            startSecurityService(-1, null, false);
        }
    }

    // 启动安全攻防服务
    private synchronized void startSecurityService(int responseCode,
            String responseBody,
            boolean enableASR) {
        // Marks the cloud flag, restarts the foreground interval and starts the SDK. Results come
        // back through `stateListener`.
        log("SecurityManager# 开启安全SDK ASR:" + enableASR);
        // Passing false also makes the state reporter report, as shown in `setCloudEnabled`.
        setCloudEnabled(enableASR);

        // Resets the interval `onAppForeground` measures, so a recent start blocks
        // foreground-triggered retries.
        lastActiveTime = System.currentTimeMillis();

        // 开启安全SDK
        AudioRecorderAttributes audioRecorderAttributes = new AudioRecorderAttributes(8000,
                1,
                16);
        // The raw HTTP code and body, or -1 and null on fallback paths, go to the SDK inside
        // `ActivationResult`.
        SecurityDefenceDelegate2 callback = new SecurityDefenceDelegate2();
        ActivationResult opResult = new ActivationResult(responseCode, responseBody);
        SecurityDefenceDelegate securityServiceDelegate = new SecurityDefenceDelegate(opResult,
                callback, stateListener);
        // Tells the SDK whether ASR sampling is on, following the `openASR` flag.
        ASRSampleInfo asrSampleInfo = new ASRSampleInfo();
        asrSampleInfo.enable = enableASR;
        SecurityDefenceConfig securityDefenceConfig = new SecurityDefenceConfig(audioRecorderAttributes,
                securityServiceDelegate,
                asrSampleInfo,
                ModelStore.getInstance().getModelPath());
        SecurityDataCollector.startService(securityDefenceConfig);
    }

    // 处理安全SDK返回的状态
    private final SecurityServiceListener stateListener = new SecurityServiceListener() {
        @Override
        public void onStart() {
            // Marks the service active, reports active status 0 and then pushes the account's
            // current order state, which `reportOrderState` deduplicates.
            super.onStart();
            SecurityManager.this.log("SecurityManager# 安全SDK激活成功 ");
            // 标记服务为活跃状态
            serviceActive = true;

            reportActive(0);

            reportOrderState();
        }

        @Override
        public void onStop() {
            super.onStop();
            // Only the flag is cleared; sensors and listeners stay registered until recording
            // stops.
            serviceActive = false;
            SecurityManager.this.log("SecurityManager# 安全SDK停止服务 ");
        }

        /**
         * 错误消息回调
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            // Marks the service inactive so that the next `ensureActive` call tries to reactivate
            // it.
            super.onError(errorCode, errorMsg);
            // 标记服务为非活跃状态
            serviceActive = false;
            SecurityManager.this.log("SecurityManager# 安全SDK错误 code: "
                    + errorCode
                    + " msg: "
                    + errorMsg);

            // For code 1002 the extracted model directory is deleted, on the first occurrence
            // only. Every error is still reported as an `activeFail` event.
            if (errorCode == 1002) {
                // 仅第一次出错时删除模型解压目录
                if (activeFailCount.incrementAndGet() <= 1) {
                    SecurityManager.this.log("SecurityManager# 安全SDK错误 删除 Mode DecoDir 文件");
                    FileUtils.deleteDir(ModelStore.getInstance().getModelDir());
                }
            }

            EventReporter.reportEvent("SDSDK", "activeFail", errorMsg, "" + errorCode);
        }

        // Marks the SDK loaded, reports init status 0 and config status 0, and attaches the
        // recording callback and model manager. Null checks make a repeated `onLoad` attach
        // nothing twice.
        @Override
        public void onLoad() {
            super.onLoad();
            SecurityManager.this.log("SecurityManager# 安全SDK初始化成功 SecurityServiceDelegate onLoad currentThread:"
                    + Thread.currentThread());

            // 标记SDK加载完成
            sdkLoaded = true;

            reportInitState(0);
            reportGetConfig(0);

            if (audioRecordCallback == null) {
                audioRecordCallback = new AudioRecordLifecycleListener() {
                    @Override
                    public void onAudioRecordStart(String orderInfo) {
                        SecurityManager.this.log("SecurityManager#onConfigResponse onRecordStart orderId:"
                                + orderInfo);
                        // On recording start: activate first, then sensors, then the CRO listener,
                        // so incoming data finds the service already requested.
                        SecurityManager.this.activate();
                        SecurityManager.this.startSensors();
                        SecurityManager.this.registerCroListener();
                    }

                    @Override
                    public void onAudioRecordStop(String orderInfo) {
                        SecurityManager.this.log("SecurityManager#onConfigResponse onRecordStop orderId:"
                                + orderInfo);
                        SecurityManager.this.deactivate();
                        SecurityManager.this.stopSensorListening();
                        SecurityManager.this.unregisterCroListener();
                        // Clearing the map lets the next recording forward order states again,
                        // even unchanged ones.
                        SecurityManager.this.orderStates.clear();
                    }
                };
                getAudioRecordService().attach(audioRecordCallback);
            }

            if (modelManager == null) {
                modelManager = new ModelManager();
                // `cloudEnabled` is read only on the first load; a later change does not reach the
                // model manager.
                modelManager.init(cloudEnabled);
                getAudioRecordService().bindModelManager(modelManager);
                getAudioRecordService().attach(modelManager);
            }
        }
    };


    /**
     * Status values used here: 0 from `onStart`, 1 from `activate` when memory is short.
     */
    public void reportActive(int status) {
        Map<String, String> mapSTAActive = new HashMap<>();
        mapSTAActive.put("action", "active");
        mapSTAActive.put("status", String.valueOf(status));
        mapSTAActive.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        report(mapSTAActive);
    }

    /**
     * Init status values used here: 0 on load, 1 when the cloud switch is off, 2 when login or
     * city code is missing.
     */
    public void reportInitState(int status) {
        reportInitStatus(status, "");
    }

    /**
     * `reportInitStatus` carries a message; status 6 with the exception text comes from
     * `onModelResponse`.
     */
    public void reportInitStatus(int status, String description) {
        Map<String, String> mapInit = new HashMap<>();
        mapInit.put("action", "init");
        mapInit.put("status", String.valueOf(status));
        mapInit.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        mapInit.put("msg", description);
        report(mapInit);
    }

    /**
     * Config status values used here: 0 on load and 5 when a fetch fails.
     */
    public void reportGetConfig(int status) {
        Map<String, String> mapInit = new HashMap<>();
        mapInit.put("action", "getConfig");
        mapInit.put("status", String.valueOf(status));
        mapInit.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        report(mapInit);
    }

    /**
     * Reports the path as an `uploadZipFile` entry; nothing is uploaded here.
     */
    public void uploadZipFile(String zipPath) {
        Map<String, String> uploadMap = new HashMap<>();
        uploadMap.put("action", "uploadZipFile");
        uploadMap.put("values", zipPath);
        uploadMap.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        report(uploadMap);
    }

    /**
     * Reports the value as an `uploadAsr` entry together with the SDK version.
     */
    public void uploadAsr(String value) {
        Map<String, String> asrMap = new HashMap<>();
        asrMap.put("action", "uploadAsr");
        asrMap.put("values", value);
        asrMap.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        report(asrMap);
    }

    /**
     * Reports the value as an `uploadSdkInfo` entry together with the SDK version.
     */
    public void uploadSdkInfo(String sdkInfo) {
        Map<String, String> sdkInfoMap = new HashMap<>();
        sdkInfoMap.put("action", "uploadSdkInfo");
        sdkInfoMap.put("values", sdkInfo);
        sdkInfoMap.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        report(sdkInfoMap);
    }

    /**
     * Unlike `log`, this does not check `serviceProvider` for null, so it needs `init` to have
     * run; a null callback drops the entry.
     */
    public void report(Map<String, String> params) {
        ResultCallback4 callback = this.serviceProvider.getResultCallback();
        if (null != callback) {
            callback.onDataReceived(params);
        }
    }

    public void log(String msg) {
        // Messages logged before `init` are dropped.
        if (this.serviceProvider == null) {
            return;
        }
        ResultCallback4 callback = this.serviceProvider.getResultCallback();
        if (callback != null) {
            callback.onMessage(msg);
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public UserInfoProvider getAccountInfo() {
        return serviceProvider.getUserInfoProvider();
    }

    public SdkInitializer getStateReporter() {
        return serviceProvider.getSdkInitializer();
    }

    public SdkStorageAccessor getDeviceInfoProvider() {
        return serviceProvider.getStorageAccessor();
    }

    public AudioRecordBridge getAudioRecordService() {
        return serviceProvider.getAudioRecordBridge();
    }

    /**
     * May be null; see `setAudioRecordInfo`.
     */
    public OrderInfo3 getAudioRecordInfo() {
        return audioRecordInfo;
    }

    public ModelRequestClient getRequestClient() {
        return serviceProvider.getUploadInvoker();
    }

    /**
     * Only turning the flag off triggers the state reporter; turning it on does not.
     */
    public void setCloudEnabled(boolean enabled) {
        this.cloudEnabled = enabled;
        if (!enabled) {
            getStateReporter().reportState(getAppContext());
        }
    }
}
