package com.prirarix.driver;

import android.app.Application;

import unnamed.AimSdkProvider;
import unnamed.IMService;

/**
 * The program's start: sets up what the app needs and runs every registration.
 */
public class DriverApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        IMService.setImSdk(new AimSdkProvider());
    }
}
