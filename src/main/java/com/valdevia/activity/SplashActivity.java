/*
 * Starts the app from the launcher. onCreate builds an OpenAppPage over the splash container,
 * passes this activity to it as both its ad host and its completion listener, and starts the ad
 * load. onPause and onResume pass through to the ad's pause and resume. startApp opens
 * NewMapActivity and finishes if the permission service reports the privacy terms as agreed;
 * otherwise a dialog either finishes the activity or marks the privacy components as agreed and
 * runs startApp again.
 */
package com.valdevia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.prirarix.driver.R;
import com.valdevia.android.permission.api.IPermissionService;

import unnamed.AdHost;
import unnamed.ComponentRegistry;
import unnamed.CompletionListener;
import unnamed.IBaseService;
import unnamed.OpenAppPage;
import unnamed.PrivacyComponentImpl;
import unnamed.ServiceLocator;

/**
 * The app's launcher: shows the launch ad, then asks for the privacy terms if need be and opens the
 * map activity.
 */
public class SplashActivity extends Activity implements AdHost, CompletionListener {
    public OpenAppPage openAppPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The cast needs splash_container to be a ViewGroup. openAppPage is set here, so onPause
        // and onResume can use it because onCreate always runs before them.
        openAppPage = new OpenAppPage(this, (ViewGroup) findViewById(R.id.splash_container), this, this);
        openAppPage.loadAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        openAppPage.pauseAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openAppPage.resumeAd();
    }

    /**
     * The privacy terms are asked for first if they aren't agreed yet.
     */
    @Override
    public void startApp(int status) {
        if (ServiceLocator.getService(IPermissionService.class).isPrivacyAgreed()) {
            startActivity(new Intent(this, NewMapActivity.class));
            finish();
        } else {
            // setCancelable(false) means back or a tap outside cannot dismiss the dialog, so the
            // user has to choose one of its two buttons.
            new AlertDialog.Builder(this)
                    .setMessage("请阅读并同意隐私政策后使用")
                    .setCancelable(false)
                    .setNegativeButton("不同意", (dialog, which) -> finish())
                    .setPositiveButton("同意", (dialog, which) -> {
                        agreePrivacy();
                        // After agreePrivacy the check above should pass and open the map
                        // activity; if the service still reports not agreed, the same dialog shows
                        // again.
                        startApp(status);
                    })
                    .show();
        }
    }

    /**
     * Sets the agreed flag on each registered IBaseService that is a PrivacyComponentImpl; with
     * none registered, nothing changes and startApp keeps asking.
     */
    public static void agreePrivacy() {
        for (IBaseService service : ComponentRegistry.getAll(IBaseService.class)) {
            if (service instanceof PrivacyComponentImpl) {
                ((PrivacyComponentImpl) service).setPrivacyAgreed(true);
            }
        }
    }

    /**
     * An ad that stays up ends through startApp like any other.
     */
    @Override
    public void onAdShown() {
    }
}
