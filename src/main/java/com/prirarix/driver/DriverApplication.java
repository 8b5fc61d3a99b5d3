package com.prirarix.driver;

import android.app.Application;

import com.renvibex.keepalive.KeepAliveServiceImpl;
import com.valdevia.android.apm.api.ITraceService;
import com.valdevia.android.pages.api.IPagesService;
import com.valdevia.global.AMapAppGlobal;

import unnamed.AimSdkProvider;
import unnamed.AppContext;
import unnamed.AppContextProvider;
import unnamed.AppStateMonitor;
import unnamed.ComponentRegistry;
import unnamed.HostLifecycleListener;
import unnamed.IMService;
import unnamed.LifecycleListener2;
import unnamed.PagesService;
import unnamed.TraceService;

/**
 * The program's start: sets up what the app needs and runs every registration.
 */
public class DriverApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AMapAppGlobal.setApplication(this);
        ComponentRegistry.register(AppContextProvider.class, "AppContext", AppContext.class, 0, true);
        registerActivityLifecycleCallbacks(AppStateMonitor.INSTANCE);
        ComponentRegistry.register(IPagesService.class, "PagesService", PagesService.class, 0, true);
        ComponentRegistry.register(LifecycleListener2.class, "HostLifecycleListener", HostLifecycleListener.class, 0, true);
        ComponentRegistry.registerRouterService(KeepAliveServiceImpl.class);
        ComponentRegistry.register(ITraceService.class, "TraceService", TraceService.class, 0, true);
        IMService.setImSdk(new AimSdkProvider());
    }
}
