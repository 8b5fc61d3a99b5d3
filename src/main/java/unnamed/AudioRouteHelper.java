/*
 * Turns the speakerphone on or off for announcements and undoes a communication-mode route
 * afterwards; both methods get AudioManager from the context and do nothing when that system
 * service is absent.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * 播报的音频通路: 外放开关, 以及播报后恢复普通模式
 */
public class AudioRouteHelper {

    public static void setSpeakerphoneOn(Context context, boolean on) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    /** 播报切到通话模式外放时, 关外放并回到普通模式 */
    public static void restoreRoute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only a route in communication mode is changed, so a normal or other mode is left
        // untouched.
        if (audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }
}
