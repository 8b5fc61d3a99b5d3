/*
 * Maps each Android lifecycle callback onto a page-style hook. Every override calls super first
 * and the hook after it, except finish, which runs onPageClose before the activity actually
 * finishes. Subclasses must supply onCreateHost; the other hooks do nothing unless overridden.
 * onExitApp and onExitPage are never called from this class.
 */
package com.valdevia.business.wing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the map host activity: hands each activity callback to a page-style hook.
 */
public abstract class WingActivity extends Activity {

    public abstract void onCreateHost(Bundle savedInstanceState);

    public void onPageShown() {
    }

    public void onShowPage() {
    }

    public void onPageBackground() {
    }

    public void onPageHide() {
    }

    public void onPageClose() {
    }

    public void onDestroyPage() {
    }

    public void onIntentReceived(Intent intent) {
        // Stores the new intent so that getIntent returns it; an override that skips super leaves
        // getIntent returning the earlier intent.
        setIntent(intent);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onExitApp() {
    }

    public void onExitPage(String key) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the subclass builds its UI on an activity that is already
        // initialised.
        onCreateHost(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onPageShown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onShowPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPageBackground();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onPageHide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroyPage();
    }

    @Override
    public void finish() {
        // Runs before super.finish, while the activity still reports that it is not finishing.
        onPageClose();
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onIntentReceived(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchActivityResult(requestCode, resultCode, data);
    }
}
