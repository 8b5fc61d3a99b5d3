package com.valdevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.prirarix.driver.R;
import com.valdevia.android.permission.api.IPermissionService;

import unnamed.AdHost;
import unnamed.CompletionListener;
import unnamed.OpenAppPage;
import unnamed.ServiceLocator;

/**
 * The app's launcher: shows the launch ad, then opens the map activity once the privacy terms are
 * agreed.
 */
public class SplashActivity extends Activity implements AdHost, CompletionListener {
    public OpenAppPage openAppPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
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
     * Without agreed privacy terms the splash stays.
     */
    @Override
    public void startApp(int status) {
        if (ServiceLocator.getService(IPermissionService.class).isPrivacyAgreed()) {
            startActivity(new Intent(this, NewMapActivity.class));
            finish();
        }
    }

    /**
     * An ad that stays up ends through startApp like any other.
     */
    @Override
    public void onAdShown() {
    }
}
