/*
 * Answers host app queries by delegating to an ActivityCallback: the application, its package name
 * and network state come from getApplication, and ids, env and debug flag come from getConfig.
 * Toasts are shown through the IToastService found by ServiceLocator. getActivity reads the
 * separately set ActivityBridge, so setActivityProvider must be called before it.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.autonavi.utils.device.NetworkUtil;
import com.valdevia.android.toast.api.IToastService;

public class HostInfoProvider implements AppInfoProvider {
    public ActivityCallback hostContext;
    public ActivityBridge activityProvider;

    public HostInfoProvider(ActivityCallback hostContext) {
        this.hostContext = hostContext;
    }

    @Override
    public Activity getActivity() {
        // activityProvider is null until setActivityProvider has been called.
        return activityProvider.getActivity();
    }

    @Override
    public Application getApplication() {
        return this.hostContext.getApplication();
    }

    @Override
    public String getDic() {
        return this.hostContext.getConfig().getString("eid");
    }

    @Override
    public boolean isDebug() {
        return this.hostContext.getConfig().isDebug();
    }

    @Override
    public boolean isInternetConnected() {
        // Connectivity is checked with the host application context, so no activity is needed.
        return NetworkUtil.isNetworkConnected(this.hostContext.getApplication());
    }

    @Override
    public void showLongToast2(String text) {
        ((IToastService) ServiceLocator.getService(IToastService.class)).showLongToast(text);
    }

    @Override
    public String getEnv() {
        return this.hostContext.getConfig().getString("env");
    }

    @Override
    public void showToast2(String text) {
        ((IToastService) ServiceLocator.getService(IToastService.class)).showToast(text);
    }

    @Override
    public String getShareId() {
        return this.hostContext.getConfig().getString("ddShareId");
    }

    @Override
    public String getPackageName2() {
        // Comes from the host application, not from the current activity.
        return this.hostContext.getApplication().getPackageName();
    }

    @Override
    public String getWechatId() {
        return this.hostContext.getConfig().getString("wetchatId");
    }

    public void setActivityProvider(ActivityBridge activityProvider) {
        this.activityProvider = activityProvider;
    }
}
