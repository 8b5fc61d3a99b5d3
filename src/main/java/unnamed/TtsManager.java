/*
 * Drives a native speech engine. Initialization runs as a chain of background steps (asset copy,
 * ticket fetch, engine setup) that ends in finishInit, which records the outcome in initState and
 * notifies the init listener. Each spoken text gets a unique id that maps to its text in textById
 * and is queued in pendingQueue. Engine callbacks on NativeCallback feed audio into audioBuffer
 * and, on end, cancel or error, resolve the id back to its text, which is reported through
 * dispatchPlayEnd to the play listeners on the main thread. setConfig must be called before
 * initialize, and playText calls nativeNui directly.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.mit.nui.Constants;
import com.alibaba.mit.nui.INativeTtsCallback;
import com.alibaba.mit.nui.NativeNui;
import com.valdevia.android.tts.api.bean.InterruptSDKTTS;
import com.valdevia.android.tts.api.inter.INaviPlayCallback;
import com.valdevia.android.tts.api.inter.ITtsInitListener;
import com.valdevia.android.tts.api.inter.ITtsPlayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsManager {

    /**
     * Init lifecycle: IDLE until initialize runs, RUNNING while the background chain works, then
     * DONE or FAIL. FAIL is not blocked, so initialize can be retried.
     */
    private static final int INIT_IDLE = 0;
    private static final int INIT_RUNNING = 1;
    private static final int INIT_DONE = 2;
    private static final int INIT_FAIL = 3;

    /**
     * Result codes passed to play listeners: RESULT_END for a text the engine finished, and
     * RESULT_INVALID for one that was cancelled, failed, refused during a call or never started.
     */
    public static final int RESULT_END = 30001;
    public static final int RESULT_INVALID = 30002;

    public final AtomicInteger initState = new AtomicInteger(INIT_IDLE);
    /**
     * Texts sent but not yet resolved, in order. It is guarded by its own monitor because
     * finishText runs from engine callbacks without holding the manager lock.
     */
    public final Queue<String> pendingQueue = new LinkedList<>();
    public Context context;
    public NativeNui nativeNui;
    public INaviPlayCallback naviCallback;
    public ITtsInitListener initListener;
    /**
     * One-shot text rewrites, guarded by the manager lock and consumed by applyInterruptRules.
     */
    public ArrayList<InterruptSDKTTS> interruptRules = new ArrayList<>();
    public final Set<ITtsPlayListener> playListeners = new CopyOnWriteArraySet<>();
    public TelephonyManager telephonyManager;
    public String volume;
    /**
     * Maps each generated text id to its text, so engine callbacks, which carry only the id, can
     * find the text again.
     */
    public final ConcurrentHashMap<String, String> textById = new ConcurrentHashMap<>();
    public final AudioBuffer audioBuffer = new AudioBuffer(24000);
    /** Text ids: the current millisecond, or one past the last id when that is not later. */
    private final AtomicLong lastId = new AtomicLong();

    public class NativeCallback implements INativeTtsCallback {
        @Override
        public void onTtsEventCallback(TtsEvent ttsEvent, String id, int code) {
            // START and RESUME begin playback of the buffered audio. END, CANCEL and ERROR resolve
            // the id, and only ERROR also reports the engine's error message.
            switch (ttsEvent) {
                case TTS_EVENT_START:
                case TTS_EVENT_RESUME: {
                    boolean played = audioBuffer.play();
                    if (!played) {
                        reportEvent("ttsEvent", -1, "play fail");
                    }
                    break;
                }
                case TTS_EVENT_END:
                    finishText(id, RESULT_END);
                    break;
                case TTS_EVENT_CANCEL:
                case TTS_EVENT_ERROR:
                    finishText(id, RESULT_INVALID);
                    if (ttsEvent == TtsEvent.TTS_EVENT_ERROR) {
                        reportEvent("ttsEvent", code, getErrorMsg());
                    }
                    break;
            }
        }

        @Override
        public void onTtsDataCallback(String id, int code, byte[] buffer) {
            // Empty chunks are reported and dropped; any other chunk is appended to audioBuffer
            // for playback.
            if (buffer == null || buffer.length == 0) {
                reportEvent("onTtsDataCallback", -1, "data is null");
                return;
            }
            audioBuffer.write(buffer);
        }

        @Override
        public void onTtsVolCallback(int volume) {
        }
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, which happens on the
     * first getInstance call.
     */
    public static class SingletonHolder {
        public static final TtsManager INSTANCE = new TtsManager();

        public static TtsManager getInstance() {
            return INSTANCE;
        }
    }

    public static TtsManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public TtsManager() {
    }

    /**
     * Returns early in three cases: no context (reported as a failure), already DONE (success is
     * reported to the listener again), or RUNNING (no report). Otherwise it starts copying assets
     * on the I/O executor, and results come back on the main thread.
     */
    public synchronized void initialize() {
        if (context == null) {
            finishInit(false, -1, "not set config");
            return;
        }
        if (isInitialized()) {
            finishInit(true, 0, "mInitialized is true");
            return;
        }
        if (initState.get() == INIT_RUNNING) {
            return;
        }
        initState.set(INIT_RUNNING);
        ReactiveStream
                .<Boolean>create(result -> copyAssets(result))
                .subscribeOn(TaskExecutor.io())
                .observeOn(AndroidSchedulers.main())
                .subscribe(
                        this::onCopyAssetsResult,
                        this::onInitFailure
                );
    }

    private void copyAssets(SelectableResult result) throws Throwable {
        boolean copied = TtsAssetManager.updateTtsAssets(context);
        result.emit(copied);
    }

    private void onCopyAssetsResult(Boolean isSuccess) throws Throwable {
        if (!isSuccess) {
            finishInit(false, -1, "copyAssetsData error");
            return;
        }
        // Ticket loading is asynchronous; handleTicket continues the chain when the ticket
        // arrives.
        TtsAuthManager.getInstance().loadSpeechConfigAsync(
                context,
                ticket -> handleTicket(ticket)
        );
    }

    private void handleTicket(String ticket) {
        if (TextUtils.isEmpty(ticket)) {
            finishInit(false, -1, "get ticket failed");
            return;
        }
        initEngineWithTicket(ticket);
    }

    public final void initEngineWithTicket(final String ticket) {
        ReactiveStream
                .<Integer>create(result -> initNativeTts(ticket, result))
                .subscribeOn(TaskExecutor.io())
                .observeOn(AndroidSchedulers.main())
                .subscribe(
                        this::onInitResult,
                        this::onInitError
                );
    }

    /**
     * Runs on the I/O executor. The emitted code adds the voice result to the init result. So an
     * init result of 0 with a missing voice file (-1) yields -1, and init is reported as failed
     * even though the engine started.
     */
    private void initNativeTts(String ticket, SelectableResult result) throws Throwable {
        nativeNui = new NativeNui(Constants.ModeType.MODE_TTS);
        int initResult = nativeNui.tts_initialize(
                new NativeCallback(),
                ticket,
                Constants.LogLevel.LOG_LEVEL_ERROR,
                false
        );
        boolean success = initResult == 0;
        if (success) {
            int voiceResult = applyVoice();
            setDefaultParams();
            initResult += voiceResult;
        } else {
            // After a failed native init, the stored ticket is overwritten with an empty one.
            TtsAuthManager.getInstance().saveTtsTicket("");
        }
        result.emit(initResult);
    }

    private void onInitResult(Integer code) throws Throwable {
        // The engine's error_msg becomes the init message for both success and failure.
        String config = getErrorMsg();
        finishInit(code == 0, code, config);
    }

    private void onInitError(Throwable throwable) throws Throwable {
        finishInit(false, -1, throwable != null ? throwable.getMessage() : "initTts  error");
    }

    private void onInitFailure(Throwable throwable) throws Throwable {
        finishInit(false, -1, throwable != null ? throwable.getMessage() : "init  error");
    }

    /**
     * Volume falls back to "1.0" when setConfig gave none; speed is always "1.0".
     */
    public final void setDefaultParams() {
        nativeNui.setparamTts("speed_level", "1.0");
        String param = this.volume;
        if (TextUtils.isEmpty(param)) {
            param = "1.0";
        }
        nativeNui.setparamTts("volume", param);
    }

    public final boolean isInitialized() {
        return initState.get() == INIT_DONE;
    }

    public final int applyVoice() {
        // Only the stored name "aiqi" selects a named file. Any other value, including the "aijia"
        // default, uses the default voice file.
        String voice = ConfigStore.getInstance().getString("aliTtsVoice", "aijia");
        File voiceFile = VoiceFiles.getDefaultVoiceFile(context);
        if ("aiqi".equals(voice)) {
            voiceFile = VoiceFiles.getVoiceFile(context, "aiqi");
        }
        if (!voiceFile.exists()) {
            reportEvent("setVoice", -1, "file not exists");
            return -1;
        }
        int result = nativeNui.setparamTts("extend_font_name", voiceFile.getAbsolutePath());
        if (result != 0) {
            return result;
        }
        return 0;
    }

    public final String getErrorMsg() {
        return nativeNui.getparamTts("error_msg");
    }

    public final void finishInit(boolean isSuccess, int code, String msg) {
        // The state is set before the listener is notified, so the listener already sees
        // isInitialized() matching the outcome.
        initState.set(isSuccess ? INIT_DONE : INIT_FAIL);
        if (initListener != null) {
            initListener.onFinish(isSuccess, code, msg);
        }
        reportEvent("init", code, msg);
    }

    public final void finishText(String id, int code) {
        // An empty map means nothing is pending, for example after cancelAll cleared it. Late
        // engine callbacks then return here without a second notification or report.
        if (textById.isEmpty()) {
            return;
        }
        String text = textById.remove(id);
        if (text == null) {
            reportEvent("onTtsConvertEnd", -1, "text is null");
            return;
        }
        synchronized (pendingQueue) {
            // Queue.remove drops the first equal string, so when the same text is queued twice,
            // the older entry goes first.
            pendingQueue.remove(text);
        }
        dispatchPlayEnd(text, code);
    }

    public synchronized void setNaviPlayCallback(INaviPlayCallback callback) {
        this.naviCallback = callback;
    }

    public void setInitListener(ITtsInitListener initListener) {
        this.initListener = initListener;
    }

    public void addPlayListener(ITtsPlayListener listener) {
        if (listener == null) {
            return;
        }
        playListeners.add(listener);
    }

    public void addPlayListeners(Set<ITtsPlayListener> listeners) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        playListeners.addAll(listeners);
    }

    public void removePlayListener(ITtsPlayListener listener) {
        if (listener == null) {
            return;
        }
        playListeners.remove(listener);
    }

    public void clearPlayListeners() {
        playListeners.clear();
    }

    public Set<ITtsPlayListener> getPlayListeners() {
        return playListeners;
    }

    public void setConfig(Context context, String volume) {
        this.context = context;
        this.volume = volume;
    }

    /**
     * The name is saved to ConfigStore only after the engine accepts the file, and applyVoice
     * reads it back on the next init.
     */
    public int setVoiceName(String voiceName) {
        File voiceFile = VoiceFiles.getVoiceFile(context, voiceName);
        if (!voiceFile.exists()) {
            reportEvent("setVoice", -1, "file not exists");
            return -1;
        }
        int result = nativeNui.setparamTts("extend_font_name", voiceFile.getAbsolutePath());
        if (result != 0) {
            return result;
        }
        ConfigStore.getInstance().putString(
                "aliTtsVoice",
                voiceName
        );
        return 0;
    }

    public synchronized void addInterruptRule(String message) {
        interruptRules.add(InterruptSDKTTS.parse(message));
    }

    public synchronized void clearInterruptRules() {
        interruptRules.clear();
    }

    /**
     * Walks the rules from last to first, so removing index i does not shift rules still to be
     * checked. Position 0 replaces the first literal occurrence of originMsg. Positions 1 and 2
     * prepend or append targetMsg when soundCount equals insertAt. Each applied rule is removed.
     * Example: text "Turn left" with a position 1 rule, targetMsg "Note, " and soundCount 2, at
     * insertAt 2, gives "Note, Turn left". On an exception, the text rewritten so far is returned.
     */
    public synchronized String applyInterruptRules(String text, int insertAt) {
        try {
            for (int i = interruptRules.size() - 1; i >= 0; i--) {
                InterruptSDKTTS rule = interruptRules.get(i);
                if (rule.position == 0 && text.contains(rule.originMsg)) {
                    // Pattern.quote and Matcher.quoteReplacement make both strings literal, so
                    // characters such as "." or "$" are not read as regex syntax.
                    text = text.replaceFirst(Pattern.quote(rule.originMsg), Matcher.quoteReplacement(rule.targetMsg));
                    interruptRules.remove(i);
                } else if ((rule.position == 1 || rule.position == 2)
                        && rule.soundCount == insertAt) {
                    if (rule.position == 1) {
                        text = rule.targetMsg.concat(text);
                    } else {
                        text = text.concat(rule.targetMsg);
                    }
                    interruptRules.remove(i);
                }
            }
            return text;
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Clears textById before cancelling the engine, so the cancel callbacks hit the empty-map
     * return in finishText. Each queued text is instead reported once here as RESULT_INVALID.
     */
    public synchronized void cancelAll() {
        if (!isInitialized()) {
            reportEvent("clear", -1, "not init");
            return;
        }
        textById.clear();
        synchronized (pendingQueue) {
            Iterator<String> iterator = pendingQueue.iterator();
            while (iterator.hasNext()) {
                dispatchPlayEnd(iterator.next(), RESULT_INVALID);
            }
            pendingQueue.clear();
        }
        int result = nativeNui.cancelTts("");
        if (result != 0) {
            reportEvent("cancelTts", result, getErrorMsg());
        }
        audioBuffer.clear();
    }

    public synchronized boolean hasPendingAudio() {
        return audioBuffer.hasPendingData();
    }

    /**
     * During a call, the text is refused at once with RESULT_INVALID and never reaches the engine.
     */
    public synchronized void playText(String text) {
        if (isInCall()) {
            dispatchPlayEnd(text, RESULT_INVALID);
            reportEvent("playSound", -1, "call: " + text);
            return;
        }
        synchronized (pendingQueue) {
            pendingQueue.add(text);
        }
        // Example: with last = 1000 and now = 1000, the id is 1001; with now = 1005, it is 1005.
        // So ids never repeat.
        String id = String.valueOf(lastId.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
        textById.put(id, text);
        int result = nativeNui.startTts(String.valueOf(1), id, text);
        if (result != 0) {
            // A failed start is resolved through finishText, which removes the id and the queue
            // entry and reports RESULT_INVALID.
            finishText(id, RESULT_INVALID);
            reportEvent("startTts", result, text + ": " + getErrorMsg());
        }
    }

    /**
     * With a navi callback set and non-empty text, the text and soundId are forwarded to that
     * callback as JSON; otherwise the request is only logged. Exceptions are swallowed.
     */
    public synchronized void playNaviTts(String text, String soundId) {
        try {
            JSONObject json = new JSONObject();
            if (naviCallback != null && !TextUtils.isEmpty(text)) {
                json.put("ttsPlayType", 1);
                json.put("content", text);
                json.put("soundId", soundId);
                json.put("url", "");
                json.put("priority", 1000);
                json.put("expDate", 90000);
                naviCallback.onCallback(json.toString());
            } else {
                json.put("action", "playNaviTTS");
                json.put("soundStr", text);
                json.put("soundId", soundId);
                json.put("naviCallBack", naviCallback);
                TtsLogger2.getInstance().logAliyunTts(json.toString());
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void notifyPlayEnd(String text, int result) {
        // The set is copy-on-write, so listeners can be added or removed while this loop runs
        // without disturbing it.
        for (ITtsPlayListener listener : playListeners) {
            if (listener != null) {
                listener.onPlayEnd(text, result);
            }
        }
    }

    public final void dispatchPlayEnd(String text, int result) {
        // Results other than RESULT_END also log a navi event. Listeners are notified later,
        // through a post to the main thread.
        if (result != RESULT_END) {
            try {
                JSONObject json = new JSONObject();
                json.put("actionCode", "111109002");
                TtsLogger2.getInstance().logNaviTts(json.toString());
            } catch (JSONException e) {
                // ignore
            }
        }
        AndroidSchedulers.main().post(() -> notifyPlayEnd(text, result));
    }

    public final boolean isInCall() {
        // The TelephonyManager is fetched once and cached. Any call state other than idle (ringing
        // or off-hook) counts as being in a call, and with no context the answer is false.
        if (telephonyManager == null && context != null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * The code and message are nested as a JSON string under "value", not as an object, and JSON
     * errors go to ErrorLogger.
     */
    public final void reportEvent(String action, int code, String msg) {
        try {
            JSONObject event = new JSONObject();
            event.put("action", action);
            JSONObject detail = new JSONObject();
            detail.put("code", code);
            detail.put("msg", msg);
            event.put("value", detail.toString());
            TtsLogger2.getInstance().logAliyunTts(event.toString());
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
