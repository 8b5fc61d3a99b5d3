/*
 * Interface for accessors to app and channel identity, versions, device identifiers, token, user
 * agent and debug mode.
 */
package unnamed;

public interface AppInfoProvider2 {
    String getAppKey();

    String getAppId();

    String getChannelId();

    String getAppVersionName();

    String getVersion();

    String getDeviceId();

    String getToken();

    String getImei();

    String getUserAgent();

    boolean isDebugMode();
}
