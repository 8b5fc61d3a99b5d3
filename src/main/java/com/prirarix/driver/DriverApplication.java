package com.prirarix.driver;

import android.app.Application;

/**
 * The program's start: sets up what the app needs and runs every registration.
 */
public class DriverApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
