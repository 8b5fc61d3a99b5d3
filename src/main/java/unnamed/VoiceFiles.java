package unnamed;

import android.content.Context;

import java.io.File;

/**
 * 阿里云 TTS 的音色文件, 随 TTS 资源拷到 ali_tts/voices 下, 以音色名为文件名
 */
public class VoiceFiles {
    public static final String DEFAULT_VOICE = "aijia";

    public static File getVoiceFile(Context context, String name) {
        return new File(TtsAssetManager.getTtsDir(context), "voices/" + name);
    }

    public static File getDefaultVoiceFile(Context context) {
        return getVoiceFile(context, DEFAULT_VOICE);
    }
}
