/*
 * Exposes keep-alive as a router-registered singleton. startKeepAlive binds the application to
 * KeepAliveService, and the connection callback then asks that service to go foreground with a
 * notification pointing back at the current activity. A volatile flag prevents double binds and
 * unbinds. It is set before binding and cleared by stopKeepAlive or when the service disconnects.
 * The activity name, icon and app name are captured at start so the callback can read them later.
 */
package com.renvibex.keepalive;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Keep;

import com.valdevia.android.keep.api.IKeepAliveService;
import com.valdevia.router.interfaces.annotation.RouterService;

import unnamed.ActivityCallback;
import unnamed.BaseService;
import unnamed.IBaseService;

/**
 * 保活服务实现类
 */
@Keep
@RouterService(interfaces = {IBaseService.class, IKeepAliveService.class}, priority = 3800, singleton = true)
public class KeepAliveServiceImpl extends BaseService implements IKeepAliveService {

    /**
     * 保活通知渠道ID
     */
    private static final String CHANNEL_ID = "car";
    /**
     * 保活通知栏文本
     */
    private static final String NOTY_TEXT = "正在运行";

    /**
     * 应用图标资源ID
     */
    private int mAppIconResId;
    /**
     * 应用名称
     */
    private String mAppName;
    /**
     * 是否打开保活功能
     */
    private volatile boolean mHasOpenKeepAlive = false;
    /**
     * 点击通知时打开的类名称
     */
    private String mActivityClassName;
    /**
     * 保活连接类
     */
    private final KeepAliveConnection keepAliveServiceConnection = new KeepAliveConnection();

    public KeepAliveServiceImpl(ActivityCallback paramActivityCallback) {
        super(paramActivityCallback);
    }

    @Override
    public void onMainViewDestroy() {
        // Ties keep-alive to the main view's lifetime, so the service is unbound when that view
        // goes away.
        stopKeepAlive();
    }

    public class KeepAliveConnection implements ServiceConnection {

        public KeepAliveConnection() {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The instanceof check accepts only the in-process LocalBinder; any other binder
            // starts no notification.
            if (service instanceof KeepAliveService.LocalBinder) {
                KeepAliveService keepAliveService = ((KeepAliveService.LocalBinder) service).getService();
                keepAliveService.startForegroundNotification(mActivityClassName, CHANNEL_ID, mAppIconResId, mAppName, NOTY_TEXT);//启动前台通知
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Clearing the flag lets a later startKeepAlive bind again.
            mHasOpenKeepAlive = false;
        }

    }

    @Override
    public void startKeepAlive() {
        if (mHasOpenKeepAlive) {
            return;
        }
        // Without a live activity there is no class name to use as the notification's tap target,
        // so nothing is bound and the flag stays false.
        if (mActivityContext == null || mActivityContext.getActivity() == null) {
            return;
        }

        // Set before binding, so a second call that arrives before onServiceConnected returns
        // early.
        mHasOpenKeepAlive = true;

        Application application= mAppContext.getApplication();
        mActivityClassName = mActivityContext.getActivity().getClass().getName();
        mAppIconResId = mAppContext.getConfig().getAppIconResId(application);
        mAppName = mAppContext.getConfig().getAppName(application);
        // BIND_AUTO_CREATE creates the service if needed. The fields above must be set first
        // because onServiceConnected reads them later, asynchronously.
        application.bindService(new Intent(application, KeepAliveService.class), keepAliveServiceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    public void stopKeepAlive() {
        if (!mHasOpenKeepAlive) {
            return;
        }
        mHasOpenKeepAlive = false;
        // Unbinding lets the system destroy the service once no other client holds it, and its
        // onDestroy removes the notification.
        mAppContext.getApplication().unbindService(keepAliveServiceConnection);
    }
}
