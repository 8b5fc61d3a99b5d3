package com.alibaba.mit.nui;

/**
 * Stand-in for the Alibaba NUI speech SDK's constants: the audio states the SDK asks of the app's
 * audio source, the engine modes, log levels, dialog modes and the events of a dialog.
 */
public class Constants {

    public enum AudioState {
        STATE_OPEN,
        STATE_CLOSE
    }

    public enum ModeType {
        MODE_DIALOG,
        MODE_TTS
    }

    public enum LogLevel {
        LOG_LEVEL_DEBUG,
        LOG_LEVEL_ERROR
    }

    /** P2T: recognition until stopped (or, with voice detection, until silence); ONLY_KWS: wake word only. */
    public enum VadMode {
        TYPE_P2T,
        TYPE_ONLY_KWS
    }

    public enum NuiEvent {
        EVENT_ASR_STARTED,
        EVENT_ASR_PARTIAL_RESULT,
        EVENT_ASR_RESULT,
        EVENT_ASR_ERROR,
        EVENT_WUW_TRUSTED,
        EVENT_DIALOG_EX,
        EVENT_MIC_ERROR
    }

    /** Voiceprint events; this stand-in has no voiceprint and sends none. */
    public enum NuiVprEvent {
    }
}
