/*
 * Reads the key straight from the app config entry, with no fallback.
 */
package unnamed;

/**
 * 离线包目录记录的场景键: 应用版本
 */
public class SceneKeys {

    public static String getSceneKey(AppConfig2 config) {
        return config.getConfig("versionName");
    }
}
