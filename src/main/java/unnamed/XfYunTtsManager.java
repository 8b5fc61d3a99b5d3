/*
 * Implements ITtsManager for the XfYun engine. Playback, interrupt rules and listener calls go to
 * the shared NaviTtsPlayer, while engine init and voice selection go to TtsEngineHelper.
 * initConfig keeps only the context and ignores the config JSON. setTtsInitListener must be called
 * before initTts, because the listener is read at that moment.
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
 * 讯飞 TTS 引擎: 导航播报队列 (NaviTtsPlayer) 与其引擎 (TtsEngineHelper)
 */
public class XfYunTtsManager implements ITtsManager {
    /**
     * NaviTtsPlayer is a singleton, so listeners and interrupt rules added here are shared with
     * every other user of it.
     */
    private final NaviTtsPlayer player = NaviTtsPlayer.getInstance();
    private Context context;
    private ITtsInitListener initListener;

    @Override
    public void initConfig(Context context, JSONObject config) {
        // The config JSON is not stored or read.
        this.context = context;
    }

    @Override
    public void setTtsInitListener(ITtsInitListener listener) {
        this.initListener = listener;
    }

    @Override
    public void setNaviPlayCallBack(INaviPlayCallback callback) {
        player.setNaviCallback(callback);
    }

    @Override
    public void initTts() {
        // If initConfig was never called, the context comes from NaviServiceHub instead.
        TtsEngineHelper.getInstance().init(context != null ? context : NaviServiceHub.getInstance().getContext(), initListener);
    }

    @Override
    public boolean isPlaying() {
        return player.isTtsPlaying();
    }

    @Override
    public void playSound(String text) {
        player.playSound(text);
    }

    @Override
    public void playNaviSound(String text, String soundId) {
        player.playNaviTts(text, soundId);
    }

    @Override
    public int setVoice(String voice) {
        // Returns TtsEngineHelper's result unchanged.
        return TtsEngineHelper.getInstance().setVoice(voice);
    }

    @Override
    public void addInterruptPlay(String rule) {
        player.addInterrupt(rule);
    }

    @Override
    public String getInterruptTts(String text, int soundCount) {
        // text and soundCount are passed to the player, which builds the replacement text.
        return player.replaceInterruptText(text, soundCount);
    }

    @Override
    public void clearInterruptPlay() {
        player.clearInterrupts();
    }

    @Override
    public void addSoundPlayListener(ITtsPlayListener listener) {
        player.addPlayListener(listener);
    }

    @Override
    public void addSoundPlayListener(Set<ITtsPlayListener> listeners) {
        player.addPlayListeners(listeners);
    }

    @Override
    public void removeSoundPlayListener(ITtsPlayListener listener) {
        player.removePlayListener(listener);
    }

    @Override
    public void clearPlayListener() {
        player.clearPlayListeners();
    }

    @Override
    public Set<ITtsPlayListener> getAllPlayListener() {
        return player.getPlayListeners();
    }

    @Override
    public void clear() {
        // Only pending playback is cancelled; listeners and interrupt rules stay registered.
        player.cancelPendingPlay();
    }
}
