package unnamed;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of media the recorder captures; a selection's filter set lists the kinds it accepts.
 */
public enum RecorderListener {
    PICTURE,
    VIDEO,
    AUDIO;

    /**
     * The kinds that are captured with the camera, where the flash can be switched off.
     */
    public static Set<RecorderListener> flashOffModes() {
        return EnumSet.of(PICTURE, VIDEO);
    }

    /**
     * The kinds whose capture can fire the flash automatically; a video only lights the torch.
     */
    public static Set<RecorderListener> flashAutoModes() {
        return EnumSet.of(PICTURE);
    }
}
