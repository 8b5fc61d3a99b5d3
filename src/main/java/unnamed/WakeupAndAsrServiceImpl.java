/*
 * Microphone frames flow into one shared queue that the wakeup and recognition managers read.
 * onEvent with TYPE_WAKEUP or TYPE_ASR must come first to store a parsed config and a callback for
 * that type. start then looks these up, optionally empties the queue, starts capture if it is not
 * already running, and hands the queue to the matching manager. Stop and cancel events go straight
 * to the managers, and release tears down the device, both managers and the queue.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 唤醒与语音识别服务: 麦克风 (AudioDevice) 的 16 kHz 帧进一个 AudioQueue, 唤醒 (NuiWakeupManager) 与识别
 * (NuiAsrManager) 在引擎打开音频时从中读取.
 *
 * <p>onEvent(TYPE_WAKEUP 或 TYPE_ASR, 参数 JSON, 回调) 设置该类型的参数与结果回调; start(类型, withCache)
 * 打开麦克风并开始该类型 (withCache 为 false 时先丢掉已缓存的音频); onEvent(EVENT_STOP) 结束识别 (给出结果),
 * onEvent(EVENT_CANCEL) 取消两者. 参数 JSON: intermediateResult, punctuationPrediction, voiceDetection,
 * maxStartSilence, maxEndSilence, wakeupName.
 */
public class WakeupAndAsrServiceImpl extends BaseService implements AudioRecorder3 {
    public static final int TYPE_WAKEUP = 0;
    public static final int TYPE_ASR = 1;
    public static final int EVENT_STOP = 2;
    public static final int EVENT_CANCEL = 3;

    public final AudioQueue audioQueue = new AudioQueue();
    public final AudioDevice audioDevice = new AudioDevice();
    /**
     * Keyed by TYPE_WAKEUP or TYPE_ASR. These are concurrent maps because onEvent writes them
     * without the lock that start holds.
     */
    public final Map<Integer, NuiConfig> configs = new ConcurrentHashMap<>();
    public final Map<Integer, ResultCallback2> callbacks = new ConcurrentHashMap<>();
    /**
     * Forwards each captured frame into audioQueue; readValue answers this object's hashCode.
     */
    private final CaptureRequest2 capture = new CaptureRequest2() {
        @Override
        public long readValue() {
            return hashCode();
        }

        @Override
        public void processSamples(short[] samples, int length) {
            audioQueue.processSamples(samples, length);
        }
    };

    public WakeupAndAsrServiceImpl(ActivityCallback appContext) {
        super(appContext);
    }

    /** 未设置过参数的类型返回 -1 */
    @Override
    public synchronized int start(int type, boolean withCache) {
        NuiConfig config = configs.get(type);
        if (config == null) {
            return -1;
        }
        // Without a reset, audio captured before this call stays queued and is read first by the
        // engine.
        if (!withCache) {
            audioQueue.reset();
        }
        // Capture starts only once, so starting ASR while wakeup runs reuses the same microphone
        // stream.
        if (!audioDevice.capturing) {
            audioDevice.startCapture(capture);
        }
        Context context = mAppContext.getContext();
        if (type == TYPE_WAKEUP) {
            NuiWakeupManager.getInstance().setContext(context, audioQueue);
            // Wakeup only registers its config and callback, while ASR is started here. The
            // callback may be null if onEvent never received one for this type.
            NuiWakeupManager.getInstance().setListener(config, callbacks.get(type));
        } else {
            NuiAsrManager.getInstance().setContextAndSource(context, audioQueue);
            NuiAsrManager.getInstance().start(config, callbacks.get(type));
        }
        return 0;
    }

    @Override
    public synchronized void release() {
        audioDevice.release();
        NuiWakeupManager.getInstance().release();
        NuiAsrManager.getInstance().release();
        audioQueue.reset();
    }

    @Override
    public void onEvent(int what, String log, ResultCallback2 callback) {
        if (what == EVENT_STOP) {
            // Stop only ends recognition; wakeup keeps running.
            NuiAsrManager.getInstance().stopDialog();
        } else if (what == EVENT_CANCEL) {
            NuiAsrManager.getInstance().cancelDialog();
            NuiWakeupManager.getInstance().cancelDialog();
        } else if (what == TYPE_WAKEUP || what == TYPE_ASR) {
            // A later call for the same type replaces its config, while a null callback keeps the
            // previous one.
            configs.put(what, parseConfig(log));
            if (callback != null) {
                callbacks.put(what, callback);
            }
        }
    }

    public static NuiConfig parseConfig(String json) {
        JSONObject obj;
        try {
            // Malformed or null JSON falls back to an empty object, so every field takes its
            // default. For example, {"maxEndSilence":500} gives 500, with maxStartSilence 10000
            // and all three booleans true.
            obj = new JSONObject(json);
        } catch (Exception e) {
            obj = new JSONObject();
        }
        NuiConfig config = new NuiConfig();
        config.intermediateResult = obj.optBoolean("intermediateResult", true);
        config.punctuationPrediction = obj.optBoolean("punctuationPrediction", true);
        config.voiceDetection = obj.optBoolean("voiceDetection", true);
        config.maxStartSilence = obj.optInt("maxStartSilence", 10000);
        config.maxEndSilence = obj.optInt("maxEndSilence", 800);
        // optString gives an empty string when the key is absent.
        config.wakeupName = obj.optString("wakeupName");
        return config;
    }
}
