package com.alibaba.mit.nui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Alibaba NUI native speech engine. It checks its init config, runs each dialog
 * and each synthesis on its own thread and calls back in the engine's order; it calls no server
 * (the gateway url of the config is only kept).
 *
 * <p>A dialog opens the app's audio (STATE_OPEN), reads 16 kHz 16-bit PCM from the callback and
 * closes it (STATE_CLOSE) when it ends. Its "recognition": a stretch of 20 ms frames loud enough
 * (RMS at least 1000) between pauses of 100 ms is one spoken digit, its pitch (from zero crossings)
 * in hundreds of Hz, so 300 Hz gives "3" and 1000 Hz "0". Recognition (TYPE_P2T) reports each
 * digit as a partial result (enable_intermediate_result) and the whole text as the result when
 * stopped or, with enable_voice_detection, after max_end_silence ms of quiet; with no speech in
 * max_start_silence ms it ends with an error. The wake word (TYPE_ONLY_KWS) is the first "wuw"
 * name of the dialog params, reported after a voiced stretch of 200 ms or more.
 *
 * <p>Synthesis makes 24 kHz 16-bit PCM: one tone of 120 ms (over speed_level) per character at
 * the voice's pitch (the "pitch" of the extend_font_name voice file's JSON) raised by the
 * character's code modulo 12 in semitones, a pause for spaces and punctuation, scaled by volume.
 */
public class NativeNui {

    public static final int ERROR_CONFIG = 1;
    public static final int ERROR_MISSING_FILE = 2;
    public static final int ERROR_STATE = 3;
    public static final int ERROR_NO_SPEECH = 4;
    public static final int ERROR_EMPTY_TEXT = 5;

    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_BYTES = 640;
    private static final int VOICED_RMS = 1000;
    private static final int GAP_MS = 100;
    private static final int MIN_DIGIT_MS = 60;
    private static final int WAKE_MS = 200;
    private static final int TTS_RATE = 24000;

    private final Constants.ModeType mode;
    private INativeNuiCallback callback;
    private JSONObject params = new JSONObject();
    private Dialog dialog;

    private INativeTtsCallback ttsCallback;
    private ExecutorService ttsWorker;
    private final Map<String, String> ttsParams = new HashMap<>();
    private final Set<String> ttsPending = ConcurrentHashMap.newKeySet();
    private final Set<String> ttsCancelled = ConcurrentHashMap.newKeySet();
    private int pitch = 220;

    public NativeNui() {
        this(Constants.ModeType.MODE_DIALOG);
    }

    public NativeNui(Constants.ModeType mode) {
        this.mode = mode;
    }

    /** Needs a JSON config with an existing "workspace" dir, a "token" for service_mode 4 and an existing "upgrade_file" for 2. */
    public synchronized int initialize(INativeNuiCallback callback, String config, Constants.LogLevel level, boolean saveLog) {
        JSONObject json;
        try {
            json = new JSONObject(config);
        } catch (JSONException e) {
            return ERROR_CONFIG;
        }
        if (!new File(json.optString("workspace")).isDirectory()) {
            return ERROR_CONFIG;
        }
        String serviceMode = json.optString("service_mode");
        if ("4".equals(serviceMode) && json.optString("token").isEmpty()) {
            return ERROR_CONFIG;
        }
        if ("2".equals(serviceMode) && !new File(json.optString("upgrade_file")).isFile()) {
            return ERROR_MISSING_FILE;
        }
        this.callback = callback;
        return 0;
    }

    public synchronized int setParams(String params) {
        try {
            this.params = new JSONObject(params);
            return 0;
        } catch (JSONException e) {
            return ERROR_CONFIG;
        }
    }

    public synchronized int startDialog(Constants.VadMode vadMode, String dialogParams) {
        if (callback == null) {
            return ERROR_STATE;
        }
        endDialog(true);
        dialog = new Dialog(callback, vadMode, params);
        new Thread(dialog, "NuiDialog").start();
        return 0;
    }

    public synchronized int stopDialog() {
        return endDialog(false);
    }

    public synchronized int cancelDialog() {
        return endDialog(true);
    }

    public synchronized int release() {
        endDialog(true);
        callback = null;
        ttsCallback = null;
        if (ttsWorker != null) {
            ttsWorker.shutdownNow();
        }
        return 0;
    }

    private int endDialog(boolean cancel) {
        if (dialog == null) {
            return ERROR_STATE;
        }
        if (dialog.end == Dialog.RUNNING) {
            dialog.end = cancel ? Dialog.CANCEL : Dialog.STOP;
        }
        dialog = null;
        return 0;
    }

    /** Needs a JSON ticket with ak_id, ak_secret, sts_token and an existing "workspace" dir. */
    public synchronized int tts_initialize(INativeTtsCallback callback, String ticket, Constants.LogLevel level, boolean saveLog) {
        try {
            JSONObject json = new JSONObject(ticket);
            if (json.optString("ak_id").isEmpty() || json.optString("ak_secret").isEmpty()
                    || json.optString("sts_token").isEmpty() || !new File(json.optString("workspace")).isDirectory()) {
                ttsParams.put("error_msg", "invalid ticket");
                return ERROR_CONFIG;
            }
        } catch (JSONException e) {
            ttsParams.put("error_msg", "ticket is not json");
            return ERROR_CONFIG;
        }
        ttsCallback = callback;
        ttsWorker = Executors.newSingleThreadExecutor();
        ttsParams.put("error_msg", "");
        return 0;
    }

    public synchronized int setparamTts(String name, String value) {
        if ("extend_font_name".equals(name)) {
            try {
                pitch = new JSONObject(new String(Files.readAllBytes(new File(value).toPath()), StandardCharsets.UTF_8)).getInt("pitch");
            } catch (Exception e) {
                ttsParams.put("error_msg", "bad voice file " + value);
                return ERROR_MISSING_FILE;
            }
        }
        ttsParams.put(name, value);
        return 0;
    }

    public synchronized String getparamTts(String name) {
        return ttsParams.get(name);
    }

    public synchronized int startTts(String priority, String id, String text) {
        if (ttsCallback == null) {
            ttsParams.put("error_msg", "tts not initialized");
            return ERROR_STATE;
        }
        if (text == null || text.isEmpty()) {
            ttsParams.put("error_msg", "text is empty");
            return ERROR_EMPTY_TEXT;
        }
        INativeTtsCallback cb = ttsCallback;
        double speed = parse(ttsParams.get("speed_level"));
        double volume = parse(ttsParams.get("volume"));
        int voicePitch = pitch;
        ttsPending.add(id);
        ttsWorker.execute(() -> synthesize(cb, id, text, voicePitch, speed, volume));
        return 0;
    }

    /** An empty id cancels every text not yet finished. */
    public synchronized int cancelTts(String id) {
        if (ttsCallback == null) {
            return ERROR_STATE;
        }
        if (id == null || id.isEmpty()) {
            ttsCancelled.addAll(ttsPending);
        } else if (ttsPending.contains(id)) {
            ttsCancelled.add(id);
        }
        return 0;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 1.0;
        }
    }

    private void synthesize(INativeTtsCallback cb, String id, String text, int voicePitch, double speed, double volume) {
        try {
            if (ttsCancelled.remove(id)) {
                cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL, id, 0);
                return;
            }
            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_START, id, 0);
            int samples = (int) (TTS_RATE * 0.12 / (speed > 0 ? speed : 1.0));
            for (int i = 0; i < text.length(); i++) {
                if (ttsCancelled.remove(id)) {
                    cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_CANCEL, id, 0);
                    return;
                }
                char c = text.charAt(i);
                boolean pause = Character.isWhitespace(c) || !Character.isLetterOrDigit(c);
                double freq = voicePitch * Math.pow(2, (c % 12) / 12.0);
                byte[] pcm = new byte[samples * 2];
                for (int s = 0; s < samples && !pause; s++) {
                    // Each character becomes a plain sine tone in this stub, unlike the NUI
                    // engine, whose synthesis returns spoken audio of the text.
                    short v = (short) (8000 * volume * Math.sin(2 * Math.PI * freq * s / TTS_RATE));
                    pcm[2 * s] = (byte) v;
                    pcm[2 * s + 1] = (byte) (v >> 8);
                }
                cb.onTtsDataCallback(id, 0, pcm);
            }
            cb.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_END, id, 0);
        } finally {
            ttsPending.remove(id);
        }
    }

    /** One dialog: reads the app's audio frame by frame until stopped, cancelled or done. */
    private static final class Dialog implements Runnable {
        static final int RUNNING = 0;
        static final int STOP = 1;
        static final int CANCEL = 2;
        /** Ended by the engine itself (result or error sent, or the single wake word heard). */
        static final int DONE = 3;

        final INativeNuiCallback cb;
        final boolean wakeOnly;
        final boolean intermediate;
        final boolean voiceDetection;
        final int maxStartSilence;
        final int maxEndSilence;
        final boolean singleRound;
        final String wakeWord;
        volatile int end = RUNNING;

        final StringBuilder text = new StringBuilder();
        long heardMs;
        long quietMs;
        long segmentMs;
        long segmentCrossings;
        long segmentSamples;
        short last;
        boolean spoke;

        Dialog(INativeNuiCallback cb, Constants.VadMode vadMode, JSONObject params) {
            this.cb = cb;
            this.wakeOnly = vadMode == Constants.VadMode.TYPE_ONLY_KWS;
            JSONObject nls = params.optJSONObject("nls_config");
            if (nls == null) {
                nls = new JSONObject();
            }
            intermediate = nls.optBoolean("enable_intermediate_result");
            voiceDetection = nls.optBoolean("enable_voice_detection");
            maxStartSilence = nls.optInt("max_start_silence", 10000);
            maxEndSilence = nls.optInt("max_end_silence", 800);
            singleRound = params.optBoolean("single_round");
            JSONArray wuw = params.optJSONArray("wuw");
            JSONObject first = wuw != null ? wuw.optJSONObject(0) : null;
            wakeWord = first != null ? first.optString("name") : "";
        }

        @Override
        public void run() {
            cb.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
            if (!wakeOnly) {
                cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_STARTED, 0, 0, null, null);
            }
            byte[] frame = new byte[FRAME_BYTES];
            while (end == RUNNING) {
                int read = cb.onNuiNeedAudioData(frame, FRAME_BYTES);
                if (read <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                onFrame(frame, read / 2);
            }
            if (end == STOP && !wakeOnly) {
                closeSegment();
                finish();
            }
            cb.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
        }

        void onFrame(byte[] frame, int samples) {
            long energy = 0;
            long crossings = 0;
            for (int i = 0; i < samples; i++) {
                short s = (short) ((frame[2 * i] & 0xff) | (frame[2 * i + 1] << 8));
                energy += (long) s * s;
                if ((s >= 0) != (last >= 0)) {
                    crossings++;
                }
                last = s;
            }
            long ms = samples * 1000L / SAMPLE_RATE;
            heardMs += ms;
            cb.onNuiAudioRMSChanged((float) Math.sqrt((double) energy / samples));
            if (Math.sqrt((double) energy / samples) >= VOICED_RMS) {
                quietMs = 0;
                segmentMs += ms;
                segmentCrossings += crossings;
                segmentSamples += samples;
                return;
            }
            quietMs += ms;
            if (quietMs >= GAP_MS) {
                closeSegment();
            }
            if (wakeOnly || !voiceDetection || end != RUNNING) {
                return;
            }
            if (spoke && quietMs >= maxEndSilence) {
                finish();
                end = DONE;
            } else if (!spoke && heardMs >= maxStartSilence) {
                cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, ERROR_NO_SPEECH, 0, null, null);
                end = DONE;
            }
        }

        void closeSegment() {
            if (segmentMs == 0) {
                return;
            }
            long ms = segmentMs;
            double hz = segmentCrossings * (double) SAMPLE_RATE / (2.0 * segmentSamples);
            segmentMs = 0;
            segmentCrossings = 0;
            segmentSamples = 0;
            if (wakeOnly) {
                if (ms >= WAKE_MS && !wakeWord.isEmpty() && end == RUNNING) {
                    JSONObject kws = new JSONObject();
                    try {
                        kws.put("word", wakeWord);
                        kws.put("duration", ms);
                    } catch (JSONException ignored) {
                    }
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_WUW_TRUSTED, 0, 0, new KwsResult(kws.toString()), null);
                    if (singleRound) {
                        end = DONE;
                    }
                }
                return;
            }
            if (ms < MIN_DIGIT_MS) {
                return;
            }
            spoke = true;
            // Recognised text in this stub is always digits taken from pitch, unlike the NUI
            // engine, which returns the words that were spoken.
            text.append(Math.round(hz / 100) % 10);
            if (intermediate) {
                cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, 0, null, result());
            }
        }

        void finish() {
            cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_RESULT, 0, 0, null, result());
        }

        AsrResult result() {
            JSONObject payload = new JSONObject();
            JSONObject all = new JSONObject();
            try {
                payload.put("result", text.toString());
                payload.put("duration", heardMs);
                all.put("payload", payload);
            } catch (JSONException ignored) {
            }
            return new AsrResult(all.toString(), text.toString());
        }
    }
}
