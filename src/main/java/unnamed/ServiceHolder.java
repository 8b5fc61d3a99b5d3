/*
 * Static shortcut to the ConfigStore held by the NaviServiceHub singleton.
 */
package unnamed;

public class ServiceHolder {
    public static ConfigStore currentService() {
        return NaviServiceHub.getInstance().getConfigStore();
    }
}
