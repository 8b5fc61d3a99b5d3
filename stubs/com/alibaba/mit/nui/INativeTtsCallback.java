package com.alibaba.mit.nui;

/**
 * Stand-in for the NUI SDK's synthesis callback: per text id START, its PCM chunks, then END (or
 * CANCEL / ERROR), on the engine's synthesis thread.
 */
public interface INativeTtsCallback {

    enum TtsEvent {
        TTS_EVENT_START,
        TTS_EVENT_END,
        TTS_EVENT_CANCEL,
        TTS_EVENT_RESUME,
        TTS_EVENT_ERROR
    }

    void onTtsEventCallback(TtsEvent event, String id, int code);

    void onTtsDataCallback(String id, int code, byte[] data);

    void onTtsVolCallback(int volume);
}
