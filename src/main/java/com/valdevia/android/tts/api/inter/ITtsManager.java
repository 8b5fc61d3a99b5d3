package com.valdevia.android.tts.api.inter;

import android.content.Context;

import org.json.JSONObject;

import java.util.Set;

/**
 * 一个 TTS 引擎: 初始化、播报、音色、插播规则与播报监听
 */
public interface ITtsManager {

    /** 引擎配置 (云控 "tts" 对象, 可为 null) 与上下文, 在 initTts 之前设置 */
    void initConfig(Context context, JSONObject config);

    void setTtsInitListener(ITtsInitListener listener);

    void setNaviPlayCallBack(INaviPlayCallback callback);

    void initTts();

    boolean isPlaying();

    void playSound(String text);

    void playNaviSound(String text, String soundId);

    /** 切换音色, 0 为成功 */
    int setVoice(String voice);

    /** 加一条插播规则 (InterruptSDKTTS 的 JSON) */
    void addInterruptPlay(String rule);

    /** 按插播规则改写将要播报的文本 */
    String getInterruptTts(String text, int soundCount);

    void clearInterruptPlay();

    void addSoundPlayListener(ITtsPlayListener listener);

    void addSoundPlayListener(Set<ITtsPlayListener> listeners);

    void removeSoundPlayListener(ITtsPlayListener listener);

    void clearPlayListener();

    Set<ITtsPlayListener> getAllPlayListener();

    /** 取消全部待播文本 */
    void clear();
}
