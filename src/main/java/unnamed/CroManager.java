/*
 * Wraps a risk-detection SDK service as a process-wide singleton that collects audio samples per
 * order. attach stores the context and dependencies, picks the scene name and calls init. init
 * checks a label-derived config, then initializes the SDK on a background task, but only when the
 * user is logged in and has a city code. Audio recorder start and stop callbacks activate and
 * deactivate the service for an order. detect forwards samples only after the activation callback
 * reports success, and retries activation up to 10 times per order. Volatile flags shared across
 * threads gate every public entry point: hasInited, isCroEnabledForDevice (set by the config
 * callback) and croInitState.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.interfaces.OnCcrcCallback;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.ccrc.service.CcrcContext;
import com.alibaba.security.ccrc.service.CcrcDetectResult;
import com.alibaba.security.ccrc.service.CcrcService;
import com.alibaba.security.wukong.model.CCRCRiskSample;
import com.valdevia.android.cro.api.inter.ICroDetectResultListener;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CRO采集模块的封装，对CRO SDK的API做了一层包装，提供相对简单的接口给客户端使用，相当于一个Facade层
 */
public class CroManager {
    /**
     * Created once by initAudioListeners and registered on the audio recorder; null until then.
     */
    public AudioRecordListener audioRecordListener;
    /**
     * Changed by updateOrderId only for a non-empty id that differs from the current one, and
     * cleared by deactivateCcrcService.
     */
    public String currentOrderId;
    /**
     * Holds the result of the last memory check in activateCcrcService; reportAsrDisable reads it
     * to choose reason code 2.
     */
    public volatile boolean isMemoryAvailable;
    /**
     * Stamped on every innerInit call, even when already initialized; checkReinit measures its
     * one-hour window from it.
     */
    public volatile long lastInitTimeMillis;
    /**
     * Passed to CcrcContext.init; until its callback reports true, activateCcrcService and detect
     * return early.
     */
    public final CroConfigManager configManager = new CroConfigManager(new CroConfigManager.OnConfigListener() {
        @Override
        public void onConfigResponse(boolean isCroEnableForCurrentDevice) {
            log("CroManager#onConfigResponse isCroEnableForCurrentDevice:" + isCroEnableForCurrentDevice);
            isCroEnabledForDevice = isCroEnableForCurrentDevice;
        }
    });
    /**
     * Null until innerInit runs, so every method that uses it checks hasInited first.
     */
    public CcrcService ccrcService;
    private volatile boolean isCroEnabledForDevice;  // CRO模块是否开启收集，由配置回调决定

    /**
     * Set by attach; many methods dereference it without a null check, so attach must run before
     * any of them.
     */
    public CroComponent dependencies;

    /**
     * Taken from attach and used for the memory query and the model directory lookup.
     */
    private Context context;

    //CCRC服务是否已初始化
    public volatile boolean hasInited;

    //CRO ASR模块激活情况 0：激活失败 1：激活成功 -1：未激活
    private AtomicInteger croInitState = new AtomicInteger(-1);

    /**
     * attach replaces this for a non-release logger; innerInit reads it, so the choice must be
     * made before init.
     */
    public String sceneName = "ccrc_gd_travelsafety_driving_recording";

    /**
     * Counts failed activation callbacks for the current order; it is reset on a new order and on
     * success, and detect stops retrying once it reaches 10.
     */
    private final AtomicInteger activeRetryCount = new AtomicInteger(0);

    /**
     * May be null when OrderInfo2.fromJson cannot parse the params.
     */
    public volatile OrderInfo2 pendingParams;
    public PcmConsumer pcmConsumer;

    private CroManager() {
        isMemoryAvailable = true;
        currentOrderId = null;
    }

    public static CroManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and exactly once under JVM class-initialization rules.
     */
    private static final class SingletonHolder {
        private static final CroManager instance = new CroManager();

        public static CroManager getInstance() {
            return instance;
        }
    }

    /**
     * Returns false when no logger is supplied, so SDK logging stays off.
     */
    public boolean isLogEnabled() {
        CroLogger croLogger = dependencies.getLogger();
        if (croLogger != null) {
            return croLogger.isDebug();
        }
        return false;
    }

    /**
     * The listeners are registered on the calling thread right away, while SDK setup runs later on
     * TaskExecutor; recording callbacks that arrive before setup finishes stop at the hasInited
     * check.
     */
    public final void init(Context context) {
        if (hasInited) {
            return;
        }
        if (!getCroMMConfig().isCroEnable()) {
            log("CroManager#init isCroEnable: false!");
            return;
        }
        log("CroManager#init called");
        //异步初始化，需要用户已登录并获取到城市编码
        TaskExecutor.getInstance().execute(() -> initIfLoggedIn(context));

        // 初始化录音监听器
        initAudioListeners();
    }

    /**
     * Without login or a city code, the SDK stays uninitialized until init is called again, for
     * example through checkReinit.
     */
    private void initIfLoggedIn(Context context) {
        UserInfo userInfo = getUserInfo();
        String cityCode = userInfo.getCityCode();
        if (!userInfo.isLogin() || TextUtils.isEmpty(cityCode)) {
            //用户已登录且有城市编码才初始化CRO ASR模块
            CroReporter.getInstance().reportInitIssue(2);
            log("CroManager# 司机端未登录或未开启位置权限或未获取到城市编码不执行CRO ASR初始化");
        } else {
            log("CroManager#init");
            innerInit(context);
            log("CroManager#init: cityCode=" + cityCode + ", adCode=" + userInfo.getAdCode());
        }
    }

    /**
     * 同步方法，保证下面的初始化只执行一次
     */
    public final synchronized void innerInit(Context context) {
        log("CroManager#innerInit mHasInited:" + hasInited);
        // The timestamp is taken before the hasInited check, so a repeated call also pushes back
        // checkReinit's window.
        lastInitTimeMillis = System.currentTimeMillis();
        if (hasInited) {
            return;
        }
        log("CroManager#CRO ASR innerInit startTime: " + System.currentTimeMillis());
        //设置SDK全局的上下文信息
        CcrcContext.init(context, configManager);
        CcrcContext.setLogEnable(isLogEnabled());

        //获取当前场景对应的服务
        ccrcService = CcrcService.getService(sceneName);
        ccrcService.enableRiskEncrypt(false);
        //提前做些准备工作
        ccrcService.prepare();
        // Set only after prepare returns, so if an SDK call throws, hasInited stays false and a
        // later call retries the full setup.
        hasInited = true;
        log("CroManager#CRO ASR innerInit endTime: " + System.currentTimeMillis());
    }

    /**
     * updateOrderId runs first, so even the early returns below record the order and report it as
     * not activated.
     */
    public void activateCcrcService(String orderId) {
        updateOrderId(orderId);
        //CRO ASR模块初始化成功以后激活模块
        if (!hasInited) {
            log("CroManager#activateCcrcService mHasInited: false!");
            return;
        }
        if (!isCroEnabledForDevice) {
            log("CroManager#activateCcrcService isCroEnableForCurrentDevice: false!");
            return;
        }
        isMemoryAvailable = isMemoryAvailableForCro();
        if (!isMemoryAvailable) {
            CroReporter.getInstance().reportIssue(currentOrderId, 1);
            log("CroManager#activateCcrcService isMemoryAvailableForCro: false!");
            return;
        }
        // deactivateCcrcService clears currentOrderId, so the id is saved and restored around the
        // call.
        if (ccrcService.isActivate()) {
            //先停用下激活中的CRO ASR模块, 保留本次激活的订单
            String activatingOrderId = currentOrderId;
            deactivateCcrcService();
            currentOrderId = activatingOrderId;
        }
        //orderId为空时本地生成一个
        if (orderId == null) {
            orderId = UUID.randomUUID().toString();
        }
        //这里调用SDK的API激活采集功能
        CcrcService.Config config = new CcrcService.Config.Builder().setPid(orderId)
                .build();
        // The outcome arrives asynchronously through ccrcCallback.onInit, which sets croInitState.
        try {
            //外部无法感知CRO采集模块激活失败的情况，这里需要做好日志打点
            ccrcService.activate(config, ccrcCallback);
        } catch (Exception e) {
            log("CroManager#activateCcrcService exception: " + e);
        }
    }

    /**
     * Because unchanged ids return early, the retry count, the reported flag and the start time
     * are reset only once per new order.
     */
    public final void updateOrderId(String orderId) {
        if (TextUtils.isEmpty(orderId) || orderId.equals(currentOrderId)) {
            return;
        }
        currentOrderId = orderId;
        activeRetryCount.set(0);
        //新订单开始时重置上报状态
        CroReporter.getInstance().reported = false;
        lastOrderStartTime = System.currentTimeMillis();
        if (!hasInited || !isCroEnabledForDevice) {
            CroReporter.getInstance().reportNotActivated(currentOrderId);
        }
    }

    /**
     * True both for -1 (never activated) and for 0 (activation failed).
     */
    public final boolean isCroNotReady() {
        return croInitState.get() != 1;
    }

    /**
     * Clears the order id even when the SDK was never initialized.
     */
    public void deactivateCcrcService() {
        currentOrderId = null;
        log("CroManager#deactivateCcrcService");
        if (!hasInited) {
            return;
        }
        try {
            //外部无法感知CRO采集模块没有正常反激活的情况，这里需要做好日志打点
            ccrcService.deActivate();
        } catch (Exception e) {
            log("CroManager#deactivateCcrcService exception: " + e);
        }
    }

    public DeviceInfo getDeviceInfo() {
        return dependencies.getDeviceInfo();
    }

    public OrderInfo2 getPendingParams() {
        return pendingParams;
    }

    public void detect(String orderId, CCRCRiskSample sample) {
        updateOrderId(orderId);
        log("CroManager#detect orderId：" + orderId + ", sample: " + sample);
        if (!hasInited) {
            log("CroManager#detect mHasInited: false");
            return;
        }
        if (!isCroEnabledForDevice) {
            log("CroManager#detect isCroEnableForCurrentDevice: false!");
            return;
        }
        // For example, after 10 failed callbacks the count is 10, so detect drops samples without
        // reactivating until updateOrderId sees a new order id.
        if (isCroNotReady()) {
            if (activeRetryCount.get() < 10) {
                log("CroManager#detect croInitSuccess: " + croInitState.get() + ", "
                        + "mActiveRetryCount: " + activeRetryCount);
                activateCcrcService(orderId);
            }
            return;
        }
        try {
            ccrcService.detect(sample);
        } catch (Exception e) {
            log("CroManager#detect exception: " + e);
        }
    }

    /**
     * Re-initializes only after a failed activation; for example, with the last init at 10:00 and
     * a call at 11:01, hasInited is reset and init runs again.
     */
    public void checkReinit() {
        //仅在激活失败的状态下，距上次初始化超过1小时才重新调用初始化
        if (croInitState.get() != 0) {
            return;
        }
        // The lastInitTimeMillis > 0 check skips the case where innerInit has never run.
        if (lastInitTimeMillis > 0 && System.currentTimeMillis() - lastInitTimeMillis > 60 * 60 * 1000L) {
            hasInited = false;
            // croInitState stays 0 until a later activation callback changes it, so repeated calls
            // inside the hour do nothing.
            init(context);
        }
    }

    public void clearListeners() {
        configManager.clearDetectResultListeners();
    }

    /**
     * Listeners added before initialization are dropped, not queued.
     */
    public void addDetectResultListener(ICroDetectResultListener listener) {
        if (!hasInited) {
            return;
        }
        configManager.addDetectResultListener(listener);
    }

    public void removeDetectResultListener(ICroDetectResultListener listener) {
        if (!hasInited) {
            return;
        }
        configManager.removeDetectResultListener(listener);
    }

    /**
     * Receives activation results from the SDK; this is the only place croInitState is set to 0 or
     * 1.
     */
    public final OnCcrcCallback ccrcCallback = new OnCcrcCallback() {
        @Override
        public void onInit(InitState initState, InitResult initResult) {
            log("CroManager#activateCcrcService onInit initState: " + initState + ", "
                    + "initResult: " + initResult);
            // INITED, the state for an already-initialized service, also counts as success.
            boolean success = initState.equals(InitState.INIT_SUCCESS) || initState.equals(InitState.INITED);
            if (success) {
                //CRO ASR模块激活成功，重置重试次数
                croInitState.set(1);
                activeRetryCount.set(0);
                log("CroManager#CRO ASR 激活成功");
                CroReporter.getInstance().reportActivateSuccess(currentOrderId);
            } else {
                //CRO ASR模块激活失败，记录重试次数
                croInitState.set(0);
                // The local variable shadows the field; incrementAndGet keeps the count correct
                // across concurrent callbacks.
                int activeRetryCount = CroManager.this.activeRetryCount.incrementAndGet();
                log("CroManager#CRO ASR 激活失败 mActiveRetryCount: " + activeRetryCount);
                // Equality rather than >= means the alert fires once per streak, even if
                // activation from recording callbacks pushes the count past 10.
                if (activeRetryCount == 10) {
                    //CRO ASR模块连续10次激活失败时，上报1次告警
                    long modelDirSize = FileUtils.getSize(new File(context.getExternalCacheDir() + "/cro_asr"));
                    // An empty or missing model directory is reported as code 7; otherwise the
                    // order is reported as not activated.
                    if (modelDirSize <= 0) {
                        //模型目录为空时上报模型缺失
                        CroReporter.getInstance().reportIssue(currentOrderId, 7);
                    } else {
                        CroReporter.getInstance().reportNotActivated(
                                currentOrderId);
                    }
                }
            }
        }

        @Override
        public void onDetectResult(CcrcDetectResult ccrcDetectResult) {
            log("CroManager#activateCcrcService ccrcDetectResult: " + ccrcDetectResult);
        }
    };

    /**
     * For example, with memoryLimitMb 300 the limit is 314,572,800 bytes, and availMem must exceed
     * it. When memory control is off, or MemoryInfo is null, this returns true.
     */
    public final boolean isMemoryAvailableForCro() {
        CroMMConfig croMMConfig = getCroMMConfig();
        if (croMMConfig.isMemoryControlEnable()) {
            boolean isEnable = true;
            ActivityManager.MemoryInfo memoryInfo = MemoryUtils.getMemoryInfo(context);
            if (memoryInfo != null) {
                long croMMLimitAndBytes = croMMConfig.memoryLimitMb * 1024L * 1024L;
                isEnable = memoryInfo.availMem > croMMLimitAndBytes;
                log("CroManager#activateCcrcService totalMemoryBytes="
                        + memoryInfo.totalMem + ", availMemoryBytes="
                        + memoryInfo.availMem + ", croMMLimitAndBytes="
                        + croMMLimitAndBytes + ", isEnable=" + isEnable);
            }
            return isEnable;
        }
        log("CroManager#activateCcrcService isCroMMControlEnable: false!");
        return true;
    }

    /**
     * Parses the label on every call; with no Labeled dependency, a default CroMMConfig is used.
     */
    public CroMMConfig getCroMMConfig() {
        Labeled labeled = dependencies.getLabeled();
        if (labeled != null) {
            return CroMMConfig.parse(labeled.getLabel());
        }
        return new CroMMConfig();
    }

    /**
     * Reports only when initialized and at least one gate fails; the reason code is 1 when the
     * device is disabled, 2 for low memory and 3 for not activated, checked in that order.
     */
    public void reportAsrDisable(String params) {
        if (!hasInited) {
            return;
        }
        boolean isEnable = isCroEnabledForDevice && isMemoryAvailable
                && croInitState.get() == 1;
        if (!isEnable) {
            final OrderInfo2 orderInfo = OrderInfo2.fromJson(params);
            if (orderInfo != null) {
                log("CroManager# audioRecordCRODisable: " + params);
                AsrReporter.sendAsrResult(null,
                        orderInfo.source,
                        orderInfo.serviceType + "",
                        orderInfo.standardSource, orderInfo.itinerarySign,
                        orderInfo.domain, false,
                        orderInfo.orderId, orderInfo.segment,
                        !isCroEnabledForDevice ? 1
                                : !isMemoryAvailable ? 2
                                : isCroNotReady() ? 3
                                : -1,
                        orderInfo.orderType, orderInfo.url, orderInfo.scenesType, new OnAsrFinishListener() {
                            @Override
                            public void onFinish(int httpStatusCode, String responseText) {
                                log("CroManager# audioRecordCRODisable sendAsrResult "
                                        + "httpStatusCode:" + httpStatusCode
                                        + ", responseText:" + responseText);
                            }
                        });
            }
        }
    }

    /**
     * Set by updateOrderId when a new order begins.
     */
    public long lastOrderStartTime = 0L;

    /**
     * The record holder receives the raw params before they are parsed here.
     */
    public void setPendingParams(String params) {
        RecordIdHolder.getInstance().setOrderIdFromJson(params);
        pendingParams = OrderInfo2.fromJson(params);
    }

    public void reportExtras(Map<String, String> extras) {
        CroLogger croLogger = dependencies.getLogger();
        if (croLogger != null) {
            croLogger.reportExtras(extras);
        }
    }

    public void log(String msg) {
        CroLogger croLogger = dependencies.getLogger();
        if (croLogger != null) {
            croLogger.log(msg);
        }
    }

    public LocationInfo getLocationInfo() {
        return dependencies.getLocationInfo();
    }

    public UserInfo getUserInfo() {
        return dependencies.getUserInfo();
    }

    public AudioRecorder2 getAudioRecorder() {
        return dependencies.getAudioRecorder();
    }

    /**
     * The null checks let repeated init calls run without registering the same objects twice on
     * the recorder.
     */
    public final void initAudioListeners() {
        if (audioRecordListener == null) {
            audioRecordListener = new AudioRecordListener() {
                @Override
                public void onAudioRecordStart(String orderId) {
                    log("CroManager#onConfigResponse onRecordStart orderId:" + orderId);
                    activateCcrcService(orderId);
                }

                @Override
                public void onAudioRecordStop(String orderId) {
                    log("CroManager#onConfigResponse onRecordStop orderId:" + orderId);
                    deactivateCcrcService();
                }
            };
            getAudioRecorder().addListener(audioRecordListener);
        }

        if (pcmConsumer == null) {
            log("CroManager#onConfigResponse addPcmConsumer");
            pcmConsumer = new PcmConsumer();
            // pcmConsumer is registered both as a PCM consumer and as a recording listener.
            getAudioRecorder().addPcmConsumer(pcmConsumer);
            getAudioRecorder().addListener(pcmConsumer);
        }
    }

    /**
     * Context and dependencies must be assigned before init, because init reads the config through
     * dependencies.
     */
    public void attach(ActivityCallback activityCallback, CroComponent dependencies) {
        context = activityCallback.getContext();
        this.dependencies = dependencies;
        CroLogger logger = dependencies.getLogger();
        if (logger != null && !logger.isRelease()) {
            sceneName = "ccrc_pre_gaode_drive_audio_erhuan";
        }

        init(context);

        // Runs right after init returns, which may be before the background SDK setup finishes.
        AsrReporter.init();
    }
}
