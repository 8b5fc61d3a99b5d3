/*
 * Runs an on-device wake-word detector as a process-wide singleton and reports every outcome to a
 * listener as a JSON string holding event, resultCode and result. Initialization is a chain:
 * start() copies the keyword model asset and checks speech quota on an I/O thread, then on the
 * main thread requests a ticket. initWithTicket() then creates and initializes the native engine
 * and starts a keyword-only dialog. notifyInit moves the shared state to READY on success or back
 * to IDLE on any failure, so a later setListener either restarts the dialog or retries init.
 * setContext must be called first, since the asset copy and config building read the context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mit.nui.AsrResult;
import com.alibaba.mit.nui.CommonUtils;
import com.alibaba.mit.nui.Constants;
import com.alibaba.mit.nui.INativeNuiCallback;
import com.alibaba.mit.nui.KwsResult;
import com.alibaba.mit.nui.NativeNui;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NuiWakeupManager implements INativeNuiCallback {
    public Context context;
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZING = 1;
    private static final int STATE_READY = 2;
    private static final int ERROR_QUOTA = 100;
    /**
     * Moves from IDLE to INITIALIZING in start(), to READY or IDLE in notifyInit, and is forced
     * back to IDLE by release().
     */
    public final AtomicInteger state = new AtomicInteger(STATE_IDLE);
    /**
     * Holds the pending init chains so release() can dispose them.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Config is stored before start() so buildWakeupParams, reached later from initWithTicket, can
     * read the wake-word name; an already READY engine just gets a fresh dialog with the new
     * config.
     */
    public synchronized void setListener(NuiConfig config, ResultCallback2 listener) {
        this.listener = listener;
        this.config = config;
        if (isReady()) {
            startDialog();
        } else {
            start();
        }
    }


    /**
     * Failures anywhere in the ticket-to-engine step are reported as code 101 and return the state
     * to IDLE.
     */
    private void onTtsInitError(Throwable it) throws Throwable {
        String error = it != null ? it.getMessage() : "initTts  error";
        notifyInit(false, 101, error);
    }

    /**
     * Lets onInitError tell an exhausted quota (code 100) apart from other init failures (code
     * 102).
     */
    public static class QuotaException extends Exception {
        public QuotaException(String s) {
            super(s);
        }
    }

    /**
     * Produces single-round keyword-spotting params: 16 kHz PCM input and one main wake word taken
     * from config.wakeupName. On a JSON error it returns an empty string.
     */
    public final String buildWakeupParams() {
        String wakeParams = "";
        try {
            JSONObject nlsConfig = new JSONObject();
            nlsConfig.put("sr_format","pcm");
            nlsConfig.put("sample_rate", 16000);
            JSONObject dialogParam = new JSONObject();
            dialogParam.put("nls_config", nlsConfig);
            dialogParam.put("service_type", 0);
            dialogParam.put("single_round","true");


            JSONArray wuwarray = new JSONArray();
            JSONObject wuwobj = new JSONObject();
            // 唤醒词配置
            wuwobj.put("name", config.wakeupName);
            wuwobj.put("type", "main");
            wuwarray.put(wuwobj);

            dialogParam.put("wuw", wuwarray);

            wakeParams = dialogParam.toString();
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return wakeParams;

    }

    public AudioQueue audioListener;

    public ResultCallback2 listener;

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, which the JVM does
     * once and thread-safely on the first getInstance call.
     */
    public static final class SingletonHolder {
        public static final NuiWakeupManager INSTANCE = new NuiWakeupManager();

        public static NuiWakeupManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static NuiWakeupManager getInstance() {
        return NuiWakeupManager.SingletonHolder.getInstance();
    }

    public NativeNui nui;

    private NuiWakeupManager() {

    }

    private void onStartResult(Integer resultCode) throws Throwable {
        // The code is the sum of the return values of initialize and startDialog, so it is 0 only
        // when both returned 0. For example, 0 plus 0 gives success and READY, while any nonzero
        // part reports failure and leaves the state IDLE.
        boolean success = resultCode == 0;
        String msg = NuiUtils.formatResult(resultCode, "start");
        notifyInit(success, resultCode, msg);
    }

    public NuiConfig config;
    private void onTicketResult(String appKey) {
        // An empty ticket ends init with code 101; otherwise the ticket string becomes the base
        // JSON of the engine config.
        if (TextUtils.isEmpty(appKey)) {
            notifyInit(false, 101, "get ticket failed");
        } else {
            initWithTicket(appKey);
        }
    }


    public final ReactiveStream<Boolean> checkQuota() {
        return ReactiveStream.create(emitter -> {
            // Quota is treated as available when the response is empty or unparsable; only an
            // explicit available=false fails the stream with QuotaException.
            TtsAuthManager.getInstance().fetchSpeechVerify((resut) -> {
                boolean available = true;
                if (!TextUtils.isEmpty(resut)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resut);
                        available = jsonObject.getBoolean("available");
                    } catch (JSONException e) {
                        ErrorLogger.log(e);
                        available = true;
                    }
                }
                if (available) {
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    emitter.onError(new QuotaException("Quota exhausted: available is false"));
                }
            });
        });
    }

    /**
     * The boolean from the asset step is ignored; reaching this point already means the assets are
     * in place.
     */
    private EmitterSource<Boolean> checkQuotaFlow(Boolean ok) throws Throwable {
        return checkQuota();
    }

    public final void initWithTicket(String appKey) {
        Disposable d = ReactiveStream.<Integer>create(emitter -> {
                    // Runs on the I/O scheduler. The engine is published to the field only after
                    // initialize succeeds, under the same lock that release(), cancelDialog() and
                    // stopDialog() hold.
                    NativeNui nui = new NativeNui();
                    boolean isDebug = ServiceLocator.get(AppContextProvider.class).getAppContext().getConfig().isDebug();
                    String config = buildKwsConfig(appKey, isDebug);
                    int ret = nui.initialize(this, config, Constants.LogLevel.LOG_LEVEL_DEBUG, isDebug);
                    boolean success   = ret == 0;
                    if (success) {
                        synchronized (this) {
                            this.nui = nui;
                        }
                        ret += startDialog();
                    } else {
                        // A failed engine is released at once and its error code is emitted
                        // unchanged.
                        nui.release();
                    }
                    emitter.onNext(ret);
                }
        )
                .subscribeOn(TaskExecutor.io())
                .observeOn(AndroidSchedulers.main())
                .subscribe(this::onStartResult, this::onTtsInitError);
        disposables.add(d);
    }


    private void checkAndCopyKws(SelectableResult<Boolean> emitter) throws Throwable {
        // Both the TTS asset update and the keyword model must succeed. The model is copied into
        // the TTS directory only when it is not already present, and buildKwsConfig later points
        // upgrade_file at that path.
        boolean hasAssets = TtsAssetManager.updateTtsAssets(context);

        boolean hasKws = false;
        String ttsDir = TtsAssetManager.getTtsDir(context);
        String assetfile = "ali_kws.bin";
        String targetFile = ttsDir + "/" + assetfile;

        if (!new File(targetFile).exists()) {
            hasKws = CommonUtils.copyAsset(context, assetfile, targetFile);
        } else {
            hasKws = true;
        }

        if (hasAssets && hasKws) {
            emitter.onNext(true);
            emitter.onComplete();
        } else {
            emitter.onError(new Exception("copyAssetsData error"));
        }
    }

    /**
     * Runs on the main thread after the asset and quota checks pass; the ticket arrives through
     * the callback to onTicketResult.
     */
    private void requestTicket(Boolean ok) throws Throwable {
        TtsAuthManager.getInstance().loadSpeechConfigAsync(context, ret -> {
            onTicketResult(ret);
        });
    }

    private void onInitError(Throwable throwable) throws Throwable {
        if (throwable instanceof QuotaException) {
            notifyInit(false, ERROR_QUOTA, throwable.getMessage());
        } else {
            String error = throwable != null ? throwable.getMessage() : "init  error";
            notifyInit(false, 102, error);
        }
    }

    public void setContext(Context context, AudioQueue audioQueue) {
        this.context = context;
        this.audioListener = audioQueue;
    }

    public synchronized void release() {
        // Resets the state and disposes pending init chains. It then clears the field under the
        // lock before releasing the detached engine, so other synchronized calls see null and
        // return their error codes.
        state.set(STATE_IDLE);
        disposables.clear();
        NativeNui needRelease = nui;
        nui = null;
        if (needRelease != null) {
            needRelease.release();
        }
    }

    public synchronized int cancelDialog() {
        // -1 means no engine exists yet or it has been released.
        if (nui == null) {
            return -1;
        }
        return nui.cancelDialog();
    }

    public final boolean isReady() {
        return state.get() == STATE_READY;
    }

    public final String buildKwsConfig(String appKey, boolean debug) {
        String config = "";
        try {
            // The ticket must be a JSON object string; if it is not, the error is logged and an
            // empty config is returned.
            JSONObject jsonObject = new JSONObject(appKey);
            jsonObject.put("url", NuiUtils.getGatewayUrl("wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1"));
            jsonObject.put("service_mode", "2");

            jsonObject.put("upgrade_file", TtsAssetManager.getTtsDir(context) + "/ali_kws.bin");
            // Debug mode adds a log path, a log-file cap of 50 * 1024 * 1024 = 52,428,800 bytes,
            // and saved audio.
            if (debug) {
                jsonObject.put("debug_path", NuiUtils.getDebugPath(context));
                jsonObject.put("max_log_file_size", 50 * 1024 * 1024);
                jsonObject.put("save_wav", "true");
            }
            config = jsonObject.toString();
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return config;
    }

    public final synchronized int startDialog() {
        // 101 here signals that no engine exists; initWithTicket adds this return to the one from
        // initialize, so any nonzero value fails init.
        if (nui == null) {
            return 101;
        }
        String params = buildWakeupParams();
        nui.setParams(params);
        final String digFile = "";
        // Keyword-only VAD mode with an empty dialog file.
        Constants.VadMode vadMode = Constants.VadMode.TYPE_ONLY_KWS;
        return nui.startDialog(vadMode,digFile);
    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, int i, int i2, KwsResult kwsResult, AsrResult asrResult) {
        String result = "";
        // Only a trusted wake-word event fills result with the detected word from the kws JSON. An
        // ASR error gets a formatted message, and a mic error pushes an OPEN audio state to the
        // queue and sends an empty result. Every event is forwarded under its enum name.
        if (nuiEvent == Constants.NuiEvent.EVENT_WUW_TRUSTED) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(kwsResult.kws);
            result = jsonObject.getString("word");
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            result = NuiUtils.formatResult(i, "start");
        } else if (nuiEvent == Constants.NuiEvent.EVENT_MIC_ERROR) {
            onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        }
        notifyEvent(nuiEvent.name(), i, result);
    }

    @Override
    public int onNuiNeedAudioData(byte[] data, int len) {
        // Returns 0 bytes read while no queue is attached; otherwise returns the queue's read
        // count.
        if (audioListener == null) {
            return 0;
        }
        return audioListener.read(data, len);
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        if (audioListener != null) {
            audioListener.setAudioState(state);
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float rms) {
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent nuiVprEvent) {
    }

    public void start() {
        // Only a call made while IDLE proceeds; calls while initializing or ready are ignored, so
        // init runs at most once at a time.
        if (!state.compareAndSet(STATE_IDLE, STATE_INITIALIZING)) {
            return;
        }
        Disposable d = ReactiveStream.<Boolean>create(emitter -> {
            checkAndCopyKws(emitter);
        })
                .subscribeOn(TaskExecutor.io())
                .flatMap(this::checkQuotaFlow)
                .observeOn(AndroidSchedulers.main())
                .subscribe(this::requestTicket, this::onInitError);
        disposables.add(d);
    }

    public final void notifyInit(boolean success, int code, String msg) {
        // Every init outcome, success or failure, passes through here, so the state leaves
        // INITIALIZING only through this method or release().
        state.set(success ? STATE_READY : STATE_IDLE);
        notifyEvent("EVENT_INIT", code, msg);
    }

    public final void notifyEvent(String event, int code, String result) {
        // With no listener set, the event is dropped.
        if (listener != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("event", event);
                obj.put("resultCode", code);
                obj.put("result", result);
                listener.callback(obj.toString());
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    public synchronized int stopDialog() {
        // Returns -1 when no engine exists, as cancelDialog does.
        if (nui == null) {
            return  -1;
        }
        return nui.stopDialog();
    }
}
