/*
 * Handles the host activity's lifecycle for the app's services. It remembers the activity from
 * onPreCreate until onDestroy; onDestroy first tells each registered BaseService that the main
 * view is gone, then drops the reference. Back presses are offered to the current page navigator
 * before anything else. Permission results are forwarded to the permission service, and service
 * messages are written to the debug log. The other callbacks do nothing, and isHandled always
 * returns false.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.permission.api.IPermissionService;

/**
 * The map activity's lifecycle listener: back goes to the page stack first, permission answers go
 * to the permission service, and the services hear when the main view goes. Events the page stack
 * follows through PageStackHelper need nothing here.
 */
public class HostLifecycleListener implements LifecycleListener2 {
    public Activity activity;
    public Class<?> homeClass;
    public Class<?> disasterClass;

    @Override
    public void init(Application app, Class<?> normalHomeClass, Class<?> disasterActivity) {
        this.homeClass = normalHomeClass;
        this.disasterClass = disasterActivity;
    }

    @Override
    public void onPreCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    /**
     * Unused by the pages, back takes the app to the background.
     */
    @Override
    public boolean onBackPressed() {
        // A null navigator, or one that does not take the press, lets it fall through to the
        // activity.
        PageNavigator navigator = PageLifecycleRegistry.getContext();
        if (navigator != null && navigator.onBackPressed()) {
            return true;
        }
        // Only an activity set in onPreCreate and not yet cleared by onDestroy is moved;
        // moveTaskToBack(true) sends the whole task to the background instead of finishing the
        // activity.
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
        // Returns false even after moving the task, so only the navigator's own handling counts as
        // consumed.
        return false;
    }

    @Override
    public void onDestroy() {
        // Only services that are BaseService instances get onMainViewDestroy, which matches the
        // set HostInitializer calls onMainViewCreate on.
        for (IBaseService service : ComponentRegistry.getAll(IBaseService.class)) {
            if (service instanceof BaseService) {
                ((BaseService) service).onMainViewDestroy();
            }
        }
        // Cleared after notifying services so the activity is not kept after destruction; a later
        // back press then skips moveTaskToBack.
        activity = null;
    }

    @Override
    public void onMessage(IBaseService service, String action, Bundle data) {
        // Only the action reaches the log; the service and the data bundle are not read.
        ServiceLocator.getService(IAlcService.class).debug("paas.main", "host", "message " + action);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public boolean isHandled() {
        return false;
    }

    @Override
    public void onNewFragment() {
    }

    @Override
    public void onWindowReady() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveState(Activity activity, Bundle outSate) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPostCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestoreState() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded unchanged, whatever the request code.
        ServiceLocator.getService(IPermissionService.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
