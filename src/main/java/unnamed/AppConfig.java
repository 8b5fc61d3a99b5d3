package unnamed;

import java.util.Set;

/**
 * Process-wide options of the media picker.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /**
     * The kinds the camera accepts; null leaves it to SelectionConfig's filter set.
     */
    public Set<RecorderListener> filterSet;
    /**
     * Forbids mixing images and videos in one selection.
     */
    public boolean selectionEnabled;

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
