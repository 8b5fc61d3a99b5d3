/*
 * Queues navigation speech prompts and plays them one at a time on a single-worker executor,
 * either through the TTS engine or, for prefixed entries, from a Speex sound file. Callers enter
 * through playSound or playSoundWithPriority, which check call state and priority, format the text
 * and record it in pendingQueue. The worker runs playTts, which removes each entry once it
 * finishes. Every outcome is reported to the registered ITtsPlayListener set through
 * notifyPlayEnd. The code passes 30001 after engine or file playback and 30002 on reject, cancel
 * and error paths. A phone-state listener is registered when the executor is first created, and
 * any ringing or off-hook state cancels everything queued.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.valdevia.android.tts.api.bean.InterruptSDKTTS;
import com.valdevia.android.tts.api.inter.INaviPlayCallback;
import com.valdevia.android.tts.api.inter.ITtsPlayListener;
import com.gauss.recorder.SpeexPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviTtsPlayer {

    private static final String TAG = "ms0";

    /**
     * Bound to the main looper; playTts posts engine end notices here, and registerPhoneListener
     * builds its PhoneStateListener here.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * playTts blocks on resumeCondition under this lock for as long as paused is true.
     */
    private final Lock pauseLock = new ReentrantLock();
    private final Condition resumeCondition = pauseLock.newCondition();

    /**
     * Holds formatted texts that are waiting or playing; it is guarded by synchronizing on the
     * queue itself, and cancelPendingPlay drains it to send a 30002 end notice for each entry.
     */
    private final Queue<String> pendingQueue = new LinkedList<>();
    /**
     * A copy-on-write set, so a listener that adds or removes listeners during notifyPlayEnd does
     * not break the running iteration.
     */
    private final Set<ITtsPlayListener> playListeners = new CopyOnWriteArraySet<>();

    /**
     * Rewrite rules consumed by replaceInterruptText; each rule is removed once it has been
     * applied.
     */
    private ArrayList<InterruptSDKTTS> interruptList = new ArrayList<>();

    /**
     * Looked up lazily by the first playSoundWithPriority call and then reused by all instances.
     */
    private static TelephonyManager telephonyManager = null;

    /**
     * When set, playTts routes the next prompt to the speakerphone; applySpeakerphoneMode clears
     * it after a successful attempt.
     */
    private boolean speakerphonePending;
    private boolean callEstablished = false;

    private PhoneStateListener phoneStateListener;
    private BeforePlayCallback preRequestCallback;
    /**
     * Held weakly so this long-lived singleton does not keep the callback's owner alive.
     */
    private WeakReference<CallStateCallback> callStateListenerRef;

    /**
     * Created on the first play; cancelPendingPlay shuts it down but leaves the reference in
     * place.
     */
    private TtsExecutor executor;
    private boolean paused;
    private boolean interrupted;

    private INaviPlayCallback naviCallback;

    /**
     * Never assigned here, so it keeps Java's default of zero, and that zero is also the starting
     * minPlayStatus threshold.
     */
    private static int defaultPriority;
    private int minPlayStatus = defaultPriority;

    private boolean inCall;
    private boolean ttsBusy;

    /**
     * Holder-class idiom: instance is built when getInstance is first called, and the JVM
     * guarantees that class initialization runs only once.
     */
    public static class InstanceHolder {
        private static NaviTtsPlayer instance = new NaviTtsPlayer();

        public static NaviTtsPlayer getInstance() {
            return instance;
        }
    }

    public NaviTtsPlayer() {
        isMixedMusicMode();
        speakerphonePending = false;
        interrupted = false;
        naviCallback = null;
        interruptList = new ArrayList<>();
    }

    public static ConfigStore getConfigStore() {
        return NaviServiceHub.getInstance().getConfig();
    }

    public static boolean isMixedMusicMode() {
        ConfigStore configStore = getConfigStore();
        return configStore.getBoolean("TTSMixedMusicMode", true);
    }

    public static NaviTtsPlayer getInstance() {
        return InstanceHolder.getInstance();
    }

    public Set<ITtsPlayListener> getPlayListeners() {
        return playListeners;
    }

    public void clearInterrupts() {
        interruptList.clear();
    }

    /**
     * Used after setMode to see whether the requested audio mode really took effect.
     */
    private synchronized boolean isModeChanged(int original, AudioManager audioManager) {
        return audioManager != null && original != audioManager.getMode();
    }

    /**
     * Called from playTts's finally block, so the route is restored after every prompt, including
     * failed ones.
     */
    private void restoreAudioRoute() {
        Context context = getAppContext();
        AudioRouteHelper.restoreRoute(context);
    }

    private Context getAppContext() {
        return NaviServiceHub.getInstance().getContext();
    }

    /**
     * Turns the speakerphone off before each prompt; applySpeakerphoneMode may switch it back on
     * afterwards.
     */
    private void resetAudioRoute() {
        Context context = getAppContext();
        AudioRouteHelper.setSpeakerphoneOn(context, false);
    }

    /**
     * The synchronized block serializes this with notifyPlayEnd's loop, on top of the set's own
     * thread safety.
     */
    public void addPlayListener(ITtsPlayListener listener) {
        synchronized (playListeners) {
            playListeners.add(listener);
        }
    }

    public void addPlayListeners(Set<ITtsPlayListener> listeners) {
        if (listeners != null && !listeners.isEmpty()) {
            synchronized (playListeners) {
                playListeners.addAll(listeners);
            }
        }
    }

    public void removePlayListener(ITtsPlayListener listener) {
        synchronized (playListeners) {
            playListeners.remove(listener);
        }
    }

    public void clearPlayListeners() {
        synchronized (playListeners) {
            playListeners.clear();
        }
    }

    /**
     * The engine state only feeds the log line: both return paths yield executorRunning, because
     * hasPending is false whenever executorRunning is false and the engine is not in state 1.
     */
    public synchronized boolean isTtsPlaying() {
        TtsEngineHelper helper = TtsEngineHelper.getInstance();
        int engineState = helper.getState();
        boolean executorRunning = executor != null && executor.isRunning();
        boolean hasPending = engineState == 1 || executorRunning;
        logDebug("TTS正在播报 -> JniIsPlaying: " + engineState + ", " + (executor == null ? "singleThreadExecutor = null" : executorRunning));
        if (hasPending) {
            return executorRunning;
        }
        return hasPending;
    }

    /**
     * Order matters here: the executor is shut down before queued entries are reported, and the
     * engine is stopped last.
     */
    public void cancelPendingPlay() {
        if (executor != null) {
            executor.shutdown();
        }

        // Each queued entry gets a 30002 notice before the queue is cleared, so a listener waiting
        // on any of them is released.
        synchronized (pendingQueue) {
            for (String soundId : pendingQueue) {
                notifyPlayEnd(soundId, 30002);
            }
            pendingQueue.clear();
        }

        TtsEngineHelper helper = TtsEngineHelper.getInstance();
        if (helper.isReady()) {
            helper.stopEngine();
        }
    }

    /**
     * Listeners are called on the caller's thread, which is the worker thread, the main thread or
     * the phone-listener thread depending on the path.
     */
    private void notifyPlayEnd(String soundId, int playType) {
        TtsLogger2 logger = NaviServiceHub.getInstance().getTtsLogger();
        // Only non-30001 outcomes produce the action-code log entry.
        if (logger != null && playType != 30001) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("actionCode", "111109002");
                logger.logNaviTts(jsonObject.toString());
            } catch (JSONException e) {
                // ignore
            }
        }

        synchronized (playListeners) {
            for (ITtsPlayListener listener : playListeners) {
                if (listener != null) {
                    listener.onPlayEnd(soundId, playType);
                }
            }
        }
    }

    public synchronized void playSound(String soundId) {
        playSoundWithPriority(soundId, defaultPriority);
    }

    /**
     * Lower priorities are rejected. For example, with minPlayStatus at 0, priority -1 yields an
     * immediate 30002 notice and nothing is queued.
     */
    public synchronized void playSoundWithPriority(final String soundId, int priority) {
        logDebug("playSound    " + soundId);
        if (telephonyManager == null) {
            Context appContext = getAppContext();
            telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        }

        // Any non-idle call state with no established call rejects the prompt before it reaches
        // the queue.
        if (telephonyManager != null && telephonyManager.getCallState() != 0 && !callEstablished) {
            logDebug("playSound->error status1: " + inCall + ", " + callEstablished);
            notifyPlayEnd(soundId, 30002);
            return;
        }

        // During an established call an interrupted prompt is replaced by a short pause and replayed later
        String finalSoundId = soundId;
        boolean callInterruptFlag = false;
        // The original id is reported as ended right away; a second task queued below replays it
        // after a 500 ms delay.
        if (telephonyManager != null && telephonyManager.getCallState() != 0 && callEstablished && interrupted) {
            finalSoundId = ",,,,";
            notifyPlayEnd(soundId, 30002);
            callInterruptFlag = true;
        }

        if (priority < minPlayStatus) {
            notifyPlayEnd(finalSoundId, 30002);
            logDebug("playSound->error status2: " + ttsBusy);
            return;
        }

        // An empty id is reported as an error and returns without notifying any listener.
        if (TextUtils.isEmpty(finalSoundId)) {
            StatisticsReporter.reportError("P0009", "E003", "12");
            return;
        }

        // The queued text is the formatted one, and playTts later removes it from pendingQueue by
        // that same value.
        final String formatted = TtsEngineHelper.getInstance().formatText(finalSoundId);
        synchronized (pendingQueue) {
            pendingQueue.add(formatted);
        }

        // The phone listener is registered only once, together with the executor's first creation.
        if (executor == null) {
            executor = new TtsExecutor(1);
            registerPhoneListener();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                playTts(formatted);
                // playTts reports the end under the formatted text. When formatting changed the
                // id, this second notice reaches listeners that key on the original soundId.
                if (!soundId.equals(formatted)) {
                    notifyPlayEnd(soundId, 30002);
                }
            }
        });
        // The interrupt flag is consumed by this call, whether or not the replay below is
        // scheduled.
        interrupted = false;

        if (callInterruptFlag) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Because this task runs on the same single worker, it starts only after
                        // the pause prompt above has finished.
                        Thread.sleep(500L);
                        String retext = TtsEngineHelper.getInstance().formatText(soundId);
                        synchronized (pendingQueue) {
                            pendingQueue.add(retext);
                        }
                        playTts(retext);
                        if (!soundId.equals(retext)) {
                            notifyPlayEnd(soundId, 30002);
                        }
                    } catch (InterruptedException e) {
                        notifyPlayEnd(soundId, 30002);
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "playTTS");
                        map.put("value", soundId);
                        map.put("value1", Log.getStackTraceString(e));
                        reportEventMap(map);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("msg", Log.getStackTraceString(e));
                            jsonObject.put("text", soundId);
                            sendEvent("playTTSError", jsonObject.toString());
                        } catch (JSONException e2) {
                            // ignore
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on the worker thread and handles one entry. Special markers are handled first, and
     * plain text goes to the engine only when the engine reports it is ready. If the engine is not
     * ready, nothing is played, no notice is sent and the entry stays queued until
     * cancelPendingPlay drains it.
     */
    private void playTts(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                notifyPlayEnd(text, 30002);
                return;
            }

            // Any play status other than 2 resets the shared player before speaking.
            int playStatus = NaviServiceHub.getInstance().getPlayStatus();
            if (playStatus != 2) {
                NaviServiceHub.getInstance().resetPlayer();
            }

            resetAudioRoute();
            if (preRequestCallback != null) {
                preRequestCallback.onBeforePlay();
            }

            // The loop re-checks paused after each wake-up, so a spurious wake-up cannot start
            // playback while still paused.
            while (paused) {
                Logger2.log(TAG, "pause");
                pauseLock.lock();
                try {
                    resumeCondition.await();
                } finally {
                    pauseLock.unlock();
                }
            }

            if (speakerphonePending) {
                applySpeakerphoneMode();
            }

            // The end marker only adds a 300 ms gap. It is removed from the queue and sends no end
            // notice.
            if ("SOUND_NAVI_END".equalsIgnoreCase(text)) {
                synchronized (pendingQueue) {
                    pendingQueue.remove(text);
                }
                Thread.sleep(300L);
                return;
            }

            // Custom files are announced through the SpeexPlayer finish callback, not the engine
            // path below.
            if (text.startsWith(">>CustomizedSound:")) {
                String customPath = text.replace(">>CustomizedSound:", "");
                Logger2.log(TAG, "playSoundFile " + customPath);
                playCustomSoundFile(customPath, text);
                return;
            }

            TtsEngineHelper helper = TtsEngineHelper.getInstance();
            if (helper.isReady()) {
                Logger2.log(TAG, "TTS_Txt_Ex " + text);
                long startTime = System.currentTimeMillis();
                Context context = getAppContext();
                NaviServiceHub.getInstance().startPlay(context, text);
                // The end notice is posted to the main thread, so it can run before or after
                // endPlay and the queue removal that follow.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyPlayEnd(text, 30001);
                    }
                });
                // Queue.remove drops only the first equal entry, so a duplicate prompt queued
                // twice is removed once per playback.
                NaviServiceHub.getInstance().endPlay();
                synchronized (pendingQueue) {
                    pendingQueue.remove(text);
                }
            }
        } catch (Exception e) {
            // InterruptedException from the pause wait or the marker sleep also lands here and is
            // reported as a failed prompt.
            notifyPlayEnd(text, 30002);
            Map<String, String> map = new HashMap<>();
            map.put("action", "playTTS");
            map.put("value", text);
            map.put("value1", Log.getStackTraceString(e));
            reportEventMap(map);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msg", Log.getStackTraceString(e));
                jsonObject.put("text", text);
                sendEvent("playTTSError", jsonObject.toString());
            } catch (JSONException e2) {
                // ignore
            }
        } finally {
            restoreAudioRoute();
        }
    }

    /**
     * Synchronized and re-checks the flag, because playTts reads it without the lock.
     */
    private synchronized void applySpeakerphoneMode() {
        if (!speakerphonePending) {
            return;
        }
        AudioManager audioManager = (AudioManager) getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Skipped while music is playing; in that case the flag stays set and is retried on the
        // next prompt.
        if (audioManager != null && !audioManager.isMusicActive()) {
            try {
                int originalMode = audioManager.getMode();
                int sdkInt = Build.VERSION.SDK_INT;
                // API 14 to 20 uses MODE_IN_CALL, and 21 and above uses MODE_IN_COMMUNICATION. The
                // speakerphone is enabled only if the device was already in that mode or setMode
                // actually changed it.
                if (sdkInt >= 14 && sdkInt < 21) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    if (originalMode == AudioManager.MODE_IN_CALL || isModeChanged(originalMode, audioManager)) {
                        audioManager.setSpeakerphoneOn(true);
                    }
                } else if (sdkInt >= 21) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    if (originalMode == AudioManager.MODE_IN_COMMUNICATION || isModeChanged(originalMode, audioManager)) {
                        audioManager.setSpeakerphoneOn(true);
                    }
                }
                // Cleared even when the mode did not change, but not when an exception is thrown,
                // so a failing device is retried on every prompt.
                speakerphonePending = false;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Exceptions are swallowed, so a file that fails to open produces no end notice and its entry
     * stays in pendingQueue.
     */
    private void playCustomSoundFile(final String filePath, final String soundId) {
        try {
            SpeexPlayer player = new SpeexPlayer(filePath);
            player.setPlayListener(new SpeexPlayer.o0o0o() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // The notice carries the stripped file path, while the queue removal uses the
                    // original prefixed id.
                    stopPlayer(player);
                    notifyPlayEnd(filePath, 30001);
                    synchronized (pendingQueue) {
                        pendingQueue.remove(soundId);
                    }
                }
            });
            player.syncStartPlay();
        } catch (Exception e) {
            // ignore
        }
    }

    private void stopPlayer(SpeexPlayer player) {
        if (player != null) {
            player.stopPlay();
        }
    }

    /**
     * Posted to the main thread because a PhoneStateListener delivers callbacks on the looper of
     * the thread that created it.
     */
    private void registerPhoneListener() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = getAppContext();
                if (context == null) {
                    return;
                }

                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int callState, String phoneNumber) {
                        super.onCallStateChanged(callState, phoneNumber);
                        CallStateCallback callback = null;
                        if (callStateListenerRef != null) {
                            callback = callStateListenerRef.get();
                        }
                        Logger2.log(TAG, "phoneState " + callState);
                        // Idle only clears inCall; prompts cancelled earlier are not replayed.
                        if (callState == 0) {
                            if (callback != null) {
                                callback.onCallStateChanged2(callState);
                            }
                            inCall = false;
                            Map<String, String> map = new HashMap<>();
                            map.put("action", "挂断电话");
                            reportEventMap(map);
                            return;
                        }
                        // Ringing or off-hook cancels the executor, the queue and the engine in
                        // one step, and then reports the event.
                        if (callState == 1 || callState == 2) {
                            if (callback != null) {
                                callback.onCallStateChanged2(callState);
                            }
                            inCall = true;
                            cancelPendingPlay();
                            // On API 26 and above, the route and player are also reset, but only
                            // when a call is marked as established.
                            if (Build.VERSION.SDK_INT >= 26 && callEstablished) {
                                NaviServiceHub.getInstance().prepareAudioRoute();
                                NaviServiceHub.getInstance().resetPlayer();
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("action", callState == 1 ? "电话进来" : "拨打电话");
                            reportEventMap(map);
                        } else {
                            inCall = false;
                        }
                    }
                };

                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    telephonyManager.listen(phoneStateListener,
                            PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        });
    }

    private void reportEventMap(Map<String, String> map) {
        TtsLogger2 logger = NaviServiceHub.getInstance().getTtsLogger();
        if (logger != null) {
            logger.logTts(map);
        }
    }

    private void logDebug(String message) {
        TtsLogger2 logger = NaviServiceHub.getInstance().getTtsLogger();
        if (logger != null) {
            logger.debugNative("PlaySoundUtils:" + message);
        }
    }

    private void sendNaviAction(String json) {
        TtsLogger2 logger = NaviServiceHub.getInstance().getTtsLogger();
        if (logger != null) {
            logger.logNaviTts(json);
        }
    }

    private void sendEvent(String name, String value) {
        TtsLogger2 logger = NaviServiceHub.getInstance().getTtsLogger();
        if (logger != null) {
            logger.reportAlarm(name, value);
        }
    }

    /**
     * Does not speak anything itself; it hands a JSON request to the registered INaviPlayCallback,
     * and any exception is swallowed.
     */
    public synchronized void playNaviTts(String text, String soundId) {
        try {
            JSONObject json = new JSONObject();
            // Without a callback or text, the request is only logged as a diagnostic action and
            // then dropped.
            if (naviCallback == null || TextUtils.isEmpty(text)) {
                json.put("action", "playNaviTTS");
                json.put("soundStr", text);
                json.put("soundId", soundId);
                json.put("naviCallBack", this.naviCallback);
                sendNaviAction(json.toString());
                return;
            }

            // Fixed request fields; only content and soundId vary between calls.
            json.put("ttsPlayType", 1);
            json.put("content", text);
            json.put("soundId", soundId);
            json.put("url", "");
            json.put("priority", 1000);
            json.put("expDate", 90000);

            naviCallback.onCallback(json.toString());
        } catch (Exception e) {
            // ignore
        }
    }

    public void setNaviCallback(INaviPlayCallback callback) {
        this.naviCallback = callback;
    }

    /**
     * Rules accumulate in insertion order and are not deduplicated.
     */
    public void addInterrupt(String json) {
        interruptList.add(InterruptSDKTTS.parse(json));
    }

    /**
     * Applies and consumes the matching rules. Position 0 replaces text, position 1 prepends and
     * position 2 appends, with the last two applied only when soundCount equals mode. On an
     * exception, it returns whatever text has been built so far.
     */
    public String replaceInterruptText(String speakText, int mode) {
        try {
            // Walking backward keeps indexes valid after removal. For example, prefix rules X then
            // Y are applied Y first and then X, which gives X + Y + text in insertion order.
            for (int i = this.interruptList.size() - 1; i >= 0; i--) {
                InterruptSDKTTS item = this.interruptList.get(i);
                if (item.position == 0 && speakText.contains(item.originMsg)) {
                    // replaceFirst treats originMsg as a regular expression, while the contains
                    // check above matches it literally.
                    speakText = speakText.replaceFirst(item.originMsg, item.targetMsg);
                    this.interruptList.remove(i);
                } else if ((item.position == 1 || item.position == 2)
                        && item.soundCount == mode) {
                    if (item.position == 1) {
                        speakText = item.targetMsg.concat(speakText);
                    } else {
                        speakText = speakText.concat(item.targetMsg);
                    }
                    this.interruptList.remove(i);
                }
            }
            return speakText;
        } catch (Exception e) {
            return speakText;
        }
    }

    /**
     * Receives the raw TelephonyManager call state (0 for idle, 1 for ringing, 2 for off-hook)
     * from the phone listener.
     */
    public interface CallStateCallback {
        void onCallStateChanged2(int callState);
    }

    /**
     * Invoked on the worker thread before each prompt waits out a pause or is spoken.
     */
    public interface BeforePlayCallback {
        void onBeforePlay();
    }
}
