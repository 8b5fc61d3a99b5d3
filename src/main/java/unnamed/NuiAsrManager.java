/*
 * Drives a native speech-recognition engine through one shared instance and reports each step as a
 * JSON event to a single callback. start stores the recognition config and callback. From idle, it
 * runs setup: copy assets, fetch a JSON token config, initialize the engine, start a dialog.
 * Blocking steps run on TaskExecutor.io() and results are handled on the main thread. The engine
 * calls back here to pull audio from the AudioQueue and to deliver recognition events. release
 * cancels pending work and frees the engine.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mit.nui.AsrResult;
import com.alibaba.mit.nui.Constants;
import com.alibaba.mit.nui.INativeNuiCallback;
import com.alibaba.mit.nui.KwsResult;
import com.alibaba.mit.nui.NativeNui;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class NuiAsrManager implements INativeNuiCallback {
    // 0 = idle, 1 = initializing, 2 = initialized
    public final AtomicInteger state = new AtomicInteger(0);
    /**
     * Every subscription started here is added, so release can cancel all pending work with one
     * clear().
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public NativeNui nui;
    public Context context;
    public AudioQueue audioSource;
    public NuiConfig config;
    public ResultCallback2 speechCallback;

    public static NuiAsrManager getInstance() {
        return NuiAsrManager.SingletonHolder.getInstance();
    }

    /**
     * Runs after each final ASR result and asks TtsAuthManager for the speech request count off
     * the main thread. A non-empty reply is success; null or empty raises an error. retry gets a
     * count of 3 and a predicate that sleeps 3000 ms on the worker and always returns true. Both
     * subscribe handlers ignore the outcome.
     */
    public final void requestToken() {
        Disposable2 stream =
                ReactiveStream.create(emitter ->
                                TtsAuthManager.getInstance().fetchSpeechRequestCount(s -> {
                                    if (emitter.isReady()) {
                                        return;
                                    }
                                    if (s != null && !TextUtils.isEmpty(s)) {
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(new RuntimeException("Request Failed"));
                                    }
                                })
                        )
                        .retry(3L, throwable -> {
                            Thread.sleep(3000);
                            return true;
                        })
                        .subscribeOn(TaskExecutor.io())
                        .observeOn(AndroidSchedulers.main())
                        .subscribe(b -> {

                        }, throwable -> {

                        });

        disposables.add(stream);
    }

    /**
     * This is the last step of first-time setup: an empty token ends it with code 101 and returns
     * state to idle.
     */
    private void onTokenFetched(String speechToken) {
        if (TextUtils.isEmpty(speechToken)) {
            notifyInitResult(false, 101, "get token failed");
        } else {
            initNuiAsync(speechToken);
        }
    }

    /**
     * The engine field is set to null before the engine is released. The other synchronized
     * methods then see no engine and return -1. Resetting state to 0 lets start run full setup
     * again.
     */
    public synchronized void release() {
        state.set(0);
        disposables.clear();

        NativeNui nui = this.nui;
        this.nui = null;
        if (nui != null) {
            nui.release();
        }
    }

    /**
     * Success marks state initialized (2). Any failure returns it to idle (0), so startInitialize
     * can run again.
     */
    public void notifyInitResult(boolean success, int resultCode, String result) {
        state.set(success ? 2 : 0);
        emitEvent("EVENT_INIT", resultCode, result);
    }

    public boolean isInitialized() {
        return state.get() == 2;
    }

    /**
     * start uses this when the engine already exists. The outcome is also reported as EVENT_INIT,
     * and a nonzero start code drops state to idle, so the next start reinitializes.
     */
    private void startWithToken(String token) {
        if (TextUtils.isEmpty(token)) {
            notifyInitResult(false, 101, "get token failed");
        } else {
            int startResult = startDialog(token);
            notifyInitResult(startResult == 0,
                   startResult == 0 ? 0 : startResult, NuiUtils.formatResult(startResult, "start"));
        }
    }

    public void initNuiAsync(String token) {
        Disposable2 disposable =
                ReactiveStream.<Integer>create(emitter -> initNui(token, emitter))
                        .subscribeOn(TaskExecutor.io())
                        .observeOn(AndroidSchedulers.main())
                        .subscribe(this::onStartResult, this::onStartError);

        disposables.add(disposable);
    }

    /**
     * This runs on the I/O executor and registers this object as the engine's callback. Only a
     * successful init publishes the engine under the lock and starts a dialog. On failure the
     * engine is released and the stored speech token is overwritten with an empty string. The
     * emitted sum is 0 + 0 when both calls succeed; a failed init leaves startResult at 0, so the
     * init code passes through unchanged.
     */
    private void initNui(String token, SelectableResult emitter) throws Throwable {
        NativeNui newNui = new NativeNui();
        boolean isDebug =
                ((AppContextProvider) ServiceLocator.getService(AppContextProvider.class))
                        .getAppContext().getConfig().isDebug();

        String configJson = buildInitConfig(token, isDebug);
        int initResult =
                newNui.initialize(this, configJson, Constants.LogLevel.LOG_LEVEL_DEBUG, isDebug);

        int startResult = 0;
        final boolean initSuccess = initResult == 0;
        if (initSuccess) {
            synchronized (this) {
                this.nui = newNui;
            }
            startResult = startDialog(token);
        } else {
            newNui.release();
            TtsAuthManager.getInstance().saveSpeechToken("");
        }
        emitter.onNext(initResult + startResult);
    }

    private void onStartError(Throwable throwable) throws Throwable {
        notifyInitResult(false, 101, throwable != null ? throwable.getMessage() : "initTts  error");
    }

    /**
     * Zero reports success with code 0; otherwise the raw code goes out with NuiUtils' formatted
     * text.
     */
    private void onStartResult(Integer result) throws Throwable {
        final boolean success = result == 0;
        String formattedResult = NuiUtils.formatResult(result, "start");
        notifyInitResult(success, success ? 0 : result, formattedResult);
    }

    /**
     * Like cancelDialog, this returns -1 when no engine exists and the engine's own code
     * otherwise.
     */
    public synchronized int stopDialog() {
        NativeNui nui = this.nui;
        if (nui == null) {
            return -1;
        }
        return nui.stopDialog();
    }

    public synchronized int cancelDialog() {
        NativeNui nui = this.nui;
        if (nui == null) {
            return -1;
        }
        return nui.cancelDialog();
    }

    /**
     * compareAndSet lets only a caller that finds state idle proceed. While setup is running or
     * done, repeated calls return at once, so two setups never overlap.
     */
    public void startInitialize() {
        if (!state.compareAndSet(0, 1)) {
            return;
        }

        Disposable2 disposable =
                ReactiveStream.create(this::copyAssetsData)
                        .subscribeOn(TaskExecutor.io())
                        .observeOn(AndroidSchedulers.main())
                        .subscribe(this::onAssetsCopied, this::onInitError);

        disposables.add(disposable);
    }

    /**
     * Per-dialog parameters: a fixed 16000 Hz PCM format plus the switches and silence limits from
     * config, under nls_config. config must already be set by start.
     */
    public String buildParams() {
        String params = "";
        try {
            JSONObject nlsObj;
            nlsObj = new JSONObject();
            nlsObj.put("sr_format", "pcm");
            nlsObj.put("sample_rate", 16000);
            nlsObj.put("enable_intermediate_result", config.intermediateResult);
            nlsObj.put("enable_punctuation_prediction", config.punctuationPrediction);
            nlsObj.put("enable_voice_detection", config.voiceDetection);
            nlsObj.put("max_start_silence", config.maxStartSilence);
            nlsObj.put("max_end_silence", config.maxEndSilence);

            JSONObject rootObj = new JSONObject();
            rootObj.put("nls_config", nlsObj);
            rootObj.put("service_type", 0);

            params = rootObj.toString();
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return params;
    }

    /**
     * The callback is read once into a local, so it can't change between the null check and the
     * call. With no callback the event is dropped.
     */
    public void emitEvent(String event, int resultCode, String result) {
        ResultCallback2 callback = speechCallback;
        if (callback != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("event", event);
                obj.put("resultCode", resultCode);
                obj.put("result", result);

                callback.callback(obj.toString());
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    private void copyAssetsData(SelectableResult<Boolean> emitter) throws Throwable {
        boolean success = TtsAssetManager.updateTtsAssets(context);
        emitter.onNext(success);
    }

    private void onInitError(Throwable throwable) throws Throwable {
        notifyInitResult(false, 101, throwable != null ? throwable.getMessage() : "init  error");
    }

    /**
     * A false result from updateTtsAssets stops setup with code 101.
     */
    private void onAssetsCopied(Boolean success) throws Throwable {
        if (!success) {
            notifyInitResult(false, 101, "copyAssetsData error");
            return;
        }

        TtsAuthManager.getInstance().getSpeechConfig(context, this::onTokenFetched);
    }

    /**
     * The token text is itself a JSON object and serves as the base config. Debug builds add a log
     * path, a 52,428,800-byte (50 MiB) log limit and wav saving. Invalid JSON is logged and yields
     * an empty string.
     */
    public String buildInitConfig(String token, boolean isDebug) {
        String configJson = "";
        try {
            JSONObject configObj = new JSONObject(token);
            configObj.put("url", NuiUtils.getGatewayUrl("wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1"));
            configObj.put("service_mode", "4");
            if (isDebug) {
                configObj.put("debug_path", NuiUtils.getDebugPath(context));
                configObj.put("max_log_file_size", 50 * 1024 * 1024);
                configObj.put("save_wav", "true");
            }
            configJson = configObj.toString();
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return configJson;
    }

    /**
     * Call this before start: setup uses context, and the engine's audio callbacks read
     * audioSource.
     */
    public void setContextAndSource(Context context, AudioQueue audioSource) {
        this.context = context;
        this.audioSource = audioSource;
    }

    /**
     * Parameters are set before each dialog start, so the config from the latest start call
     * applies.
     */
    public synchronized int startDialog(String token) {
        NativeNui nui = this.nui;
        if (nui == null) {
            return -1;
        }
        String configParams = buildParams();
        nui.setParams(configParams);
        return nui.startDialog(Constants.VadMode.TYPE_P2T, token);
    }

    /**
     * An initialized engine starts a dialog with a freshly fetched token. Otherwise full setup
     * runs, and its last step starts the dialog.
     */
    public synchronized void start(NuiConfig config, ResultCallback2 callback) {
        this.speechCallback = callback;
        this.config = config;
        if (isInitialized()) {
            TtsAuthManager.getInstance().getSpeechConfig(context, this::startWithToken);
        } else {
            startInitialize();
        }
    }

    /**
     * Each event is forwarded under its enum name. Recognition events carry the full response,
     * errors carry the partial text plus the formatted code, and dialog exceptions carry the
     * formatted code. Other events carry an empty result. A final result also triggers
     * requestToken, and a mic error sets the audio source to OPEN.
     */
    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, int resultCode, int arg,
                                   KwsResult kwsResult, AsrResult asrResult) {
        String result = "";
        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT
                || nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT
                || nuiEvent == Constants.NuiEvent.EVENT_ASR_STARTED) {
            if (asrResult != null) {
                result = asrResult.allResponse;
            }
            if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
                requestToken();
            }
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            result = (asrResult != null ? asrResult.asrResult : "") + NuiUtils.formatResult(resultCode, "start");
        } else if (nuiEvent == Constants.NuiEvent.EVENT_DIALOG_EX) {
            result = NuiUtils.formatResult(resultCode, "start");
        } else if (nuiEvent == Constants.NuiEvent.EVENT_MIC_ERROR) {
            onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        }
        emitEvent(nuiEvent.name(), resultCode, result);
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        int readLen = 0;
        final AudioQueue audioSource = this.audioSource;
        if (audioSource != null) {
            readLen = audioSource.read(buffer, len);
        }
        return readLen;
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        final AudioQueue audioSource = this.audioSource;
        if (audioSource != null) {
            audioSource.setAudioState(state);
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float v) {

    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {

    }
    /**
     * The holder class is initialized on first use, so the JVM creates the single instance lazily
     * and thread-safely.
     */
    public static final class SingletonHolder{
        public static final NuiAsrManager instance = new NuiAsrManager();
        public static NuiAsrManager getInstance() {
            return instance;
        }
    }
}
