/*
 * Forwards every ITtsManager call to the TtsManager obtained from getInstance when this adapter is
 * built, so listeners, interrupt rules and playback all live in that engine object. Only playSound
 * and setVoice check initialization here; the other calls reach the engine whatever its state.
 */
package unnamed;

import android.content.Context;

import com.valdevia.android.tts.api.inter.INaviPlayCallback;
import com.valdevia.android.tts.api.inter.ITtsInitListener;
import com.valdevia.android.tts.api.inter.ITtsManager;
import com.valdevia.android.tts.api.inter.ITtsPlayListener;

import org.json.JSONObject;

import java.util.Set;

/**
 * 阿里云 TTS 引擎 (TtsManager)
 */
public class AliYunTtsManager implements ITtsManager {
    private final TtsManager tts = TtsManager.getInstance();

    @Override
    public void initConfig(Context context, JSONObject config) {
        // Only the "volume" entry of the config reaches the engine. A null config passes null, and
        // a config without that key passes optString's empty string.
        tts.setConfig(context, config != null ? config.optString("volume") : null);
    }

    @Override
    public void setTtsInitListener(ITtsInitListener listener) {
        tts.setInitListener(listener);
    }

    @Override
    public void setNaviPlayCallBack(INaviPlayCallback callback) {
        tts.setNaviPlayCallback(callback);
    }

    @Override
    public void initTts() {
        tts.initialize();
    }

    @Override
    public boolean isPlaying() {
        // Playing is judged only by the engine's pending-audio check.
        return tts.hasPendingAudio();
    }

    /** 引擎未初始化时, 文本直接以 RESULT_INVALID 结束 */
    @Override
    public void playSound(String text) {
        if (!tts.isInitialized()) {
            tts.dispatchPlayEnd(text, TtsManager.RESULT_INVALID);
            return;
        }
        tts.playText(text);
    }

    @Override
    public void playNaviSound(String text, String soundId) {
        // Unlike playSound, there is no initialization check here; the text and soundId go
        // straight to the engine.
        tts.playNaviTts(text, soundId);
    }

    @Override
    public int setVoice(String voice) {
        // Answers -1 without touching the engine when it is not initialized; otherwise the
        // engine's own result is returned.
        return tts.isInitialized() ? tts.setVoiceName(voice) : -1;
    }

    @Override
    public void addInterruptPlay(String rule) {
        tts.addInterruptRule(rule);
    }

    @Override
    public String getInterruptTts(String text, int soundCount) {
        // The answer is whatever the engine derives from the text, soundCount and the rules given
        // through addInterruptPlay, until clearInterruptPlay empties them.
        return tts.applyInterruptRules(text, soundCount);
    }

    @Override
    public void clearInterruptPlay() {
        tts.clearInterruptRules();
    }

    @Override
    public void addSoundPlayListener(ITtsPlayListener listener) {
        tts.addPlayListener(listener);
    }

    @Override
    public void addSoundPlayListener(Set<ITtsPlayListener> listeners) {
        // The set overload hands the whole set to the engine in one call rather than adding each
        // listener here.
        tts.addPlayListeners(listeners);
    }

    @Override
    public void removeSoundPlayListener(ITtsPlayListener listener) {
        tts.removePlayListener(listener);
    }

    @Override
    public void clearPlayListener() {
        tts.clearPlayListeners();
    }

    @Override
    public Set<ITtsPlayListener> getAllPlayListener() {
        return tts.getPlayListeners();
    }

    @Override
    public void clear() {
        // Goes to the engine's cancelAll; listeners and interrupt rules are cleared by their own
        // calls.
        tts.cancelAll();
    }
}
