/*
 * Wraps one system TextToSpeech engine behind a single instance. init replaces any earlier engine
 * and marks the new one ready when the system reports success. speak hands text to the engine,
 * then blocks its caller on a latch that the utterance listener or stopEngine counts down when
 * playback ends, fails or is stopped. state is PLAYING from a speak request until its wait ends.
 */
package unnamed;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.valdevia.android.tts.api.inter.ITtsInitListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 讯飞导航播报所用的引擎: 系统 TextToSpeech. 初始化后 isReady; speak 阻塞到这段播完 (或被停止)
 */
public class TtsEngineHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;

    private static final TtsEngineHelper INSTANCE = new TtsEngineHelper();

    private TextToSpeech tts;
    /**
     * Written by the engine's init callback and read by other threads.
     */
    private volatile boolean ready;
    private volatile int state = STATE_IDLE;
    /**
     * Latch of the most recent speak call; the listener and stopEngine count down whichever latch
     * is stored here at that moment.
     */
    private volatile CountDownLatch playing;

    public static TtsEngineHelper getInstance() {
        return INSTANCE;
    }

    /** 建一个新引擎; 系统报告初始化结果时回调 listener */
    public synchronized void init(Context context, ITtsInitListener listener) {
        if (tts != null) {
            tts.shutdown();
        }
        // The new engine can't be used until its callback reports SUCCESS.
        ready = false;
        tts = new TextToSpeech(context.getApplicationContext(), status -> {
            ready = status == TextToSpeech.SUCCESS;
            if (listener != null) {
                listener.onFinish(ready, status, ready ? "success" : "init failed");
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                endPlaying();
            }

            @Override
            public void onError(String utteranceId) {
                endPlaying();
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                endPlaying();
            }
        });
    }

    public int getState() {
        return state;
    }

    public boolean isReady() {
        return ready;
    }

    /** 播报 text, 阻塞到引擎报告结束; 引擎未就绪或拒绝时立即返回 false */
    public boolean speak(String text) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        synchronized (this) {
            if (!ready) {
                return false;
            }
            playing = latch;
            state = STATE_PLAYING;
            // QUEUE_FLUSH drops anything still queued; the text also serves as the utterance id.
            if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text) != TextToSpeech.SUCCESS) {
                state = STATE_IDLE;
                return false;
            }
        }
        // The wait happens outside the lock, so stopEngine and the other synchronized calls can
        // run meanwhile; a timeout returns false.
        try {
            // A prompt is short; the wait is bounded in case the engine never reports its end.
            return latch.await(60, TimeUnit.SECONDS);
        } finally {
            // The state is reset even when the wait is interrupted.
            state = STATE_IDLE;
        }
    }

    public synchronized void stopEngine() {
        if (tts != null) {
            tts.stop();
        }
        endPlaying();
    }

    /** 按名字选系统音色, 0 为成功 */
    public synchronized int setVoice(String name) {
        if (!ready || tts.getVoices() == null) {
            return -1;
        }
        for (Voice voice : tts.getVoices()) {
            if (voice.getName().equals(name)) {
                // Returns the engine's own result code for the first voice whose name matches; -1
                // means not ready, no voices or no match.
                return tts.setVoice(voice);
            }
        }
        return -1;
    }

    /** 播报前整理文本: 去掉首尾空白 */
    public String formatText(String text) {
        return text == null ? null : text.trim();
    }

    private void endPlaying() {
        CountDownLatch latch = playing;
        if (latch != null) {
            latch.countDown();
        }
    }
}
