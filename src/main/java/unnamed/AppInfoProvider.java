/*
 * Lists what the sharing module needs from the host app: activity, application, environment,
 * network state, toasts and ids.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

/**
 * 分享模块所需的宿主信息
 */
public interface AppInfoProvider {

    Activity getActivity();

    Application getApplication();

    String getDic();

    boolean isDebug();

    boolean isInternetConnected();

    void showLongToast2(String text);

    String getEnv();

    void showToast2(String text);

    /** 钉钉分享的 AppId */
    String getShareId();

    String getPackageName2();

    /** 微信的 AppId */
    String getWechatId();

    /**
     * The three default methods are aliases: getEnvironment answers getEnv, getAppId answers
     * getShareId and getAppKey answers getWechatId, so an implementer supplies only the originals.
     */
    default String getEnvironment() {
        return getEnv();
    }

    default String getAppId() {
        return getShareId();
    }

    default String getAppKey() {
        return getWechatId();
    }
}
