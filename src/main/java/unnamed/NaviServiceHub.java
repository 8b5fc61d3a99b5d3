/*
 * A singleton that gathers what voice navigation needs: the config store, the application context,
 * the TTS logger and a play status. startPlay, endPlay and resetPlayer write the status and
 * getPlayStatus reads it, so it is volatile to keep reads current across threads.
 */
package unnamed;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

/**
 * 导航语音所需的上下文与配置
 */
public class NaviServiceHub {
    private static final NaviServiceHub INSTANCE = new NaviServiceHub();

    /** 播放器状态: 未播过, 正在播, 一段播完待下一段 */
    public static final int PLAY_IDLE = 0;
    public static final int PLAY_PLAYING = 1;
    public static final int PLAY_READY = 2;

    private volatile int playStatus = PLAY_IDLE;

    public static NaviServiceHub getInstance() {
        return INSTANCE;
    }

    public ConfigStore getConfigStore() {
        return ConfigStore.getInstance();
    }

    /**
     * This returns the same ConfigStore singleton as getConfigStore.
     */
    public ConfigStore getConfig() {
        return ConfigStore.getInstance();
    }

    public Context getContext() {
        return AMapAppGlobal.getApplication();
    }

    public TtsLogger2 getTtsLogger() {
        return TtsLogger2.getInstance();
    }

    public int getPlayStatus() {
        return playStatus;
    }

    /** 停下引擎上未播完的内容, 播放器回到待播 */
    public void resetPlayer() {
        TtsEngineHelper.getInstance().stopEngine();
        // The status goes to READY, not IDLE, so IDLE only ever means nothing has played yet.
        playStatus = PLAY_READY;
    }

    /** 播报一段文本, 阻塞到播完 */
    public void startPlay(Context context, String text) throws InterruptedException {
        // Set before the blocking speak call, so readers see PLAYING for as long as the text is
        // playing. If speak throws, the status stays PLAYING until endPlay or resetPlayer.
        playStatus = PLAY_PLAYING;
        TtsEngineHelper.getInstance().speak(text);
    }

    public void endPlay() {
        playStatus = PLAY_READY;
    }

    /** 来电时把播报的音频通路还给系统 */
    public void prepareAudioRoute() {
        AudioRouteHelper.restoreRoute(getContext());
    }
}
