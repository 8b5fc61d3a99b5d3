/*
 * Supplies an app key, an app secret and a channel string.
 */
package unnamed;

public interface AppInfoProvider3 {

    String getAppKey();

    String getAppSecret();

    String getChannel();
}
