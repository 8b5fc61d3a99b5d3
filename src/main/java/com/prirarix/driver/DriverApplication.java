package com.prirarix.driver;

import android.app.Application;

import com.valdevia.android.multicloud.api.IMultiCloudService;
import com.valdevia.global.AMapAppGlobal;

import unnamed.AppContext;
import unnamed.AppContextProvider;
import unnamed.ComponentRegistry;
import unnamed.MultiCloudServiceImpl;

/**
 * The program's start: sets up what the app needs and runs every registration.
 */
public class DriverApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AMapAppGlobal.setApplication(this);
        ComponentRegistry.register(AppContextProvider.class, "AppContext", AppContext.class, 0, true);
        ComponentRegistry.register(IMultiCloudService.class, "MultiCloudServiceImpl", MultiCloudServiceImpl.class, 0, true);
    }
}
