/*
 * Callback contract that mirrors activity lifecycle events for a host that forwards them: init
 * receives the application plus a home class and a class used to restart after a failure, and the
 * per-activity callbacks follow. The default onCreate only delegates to onPreCreate, and the
 * default sendEvent only delegates to onMessage. Implementers therefore need just the abstract
 * forms unless they override these defaults.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LifecycleListener2 {

    /**
     * 初始化
     *
     * @param app              应用
     * @param normalHomeClass  首页
     * @param disasterActivity 异常后用于重启进入的页面
     */
    void init(Application app,Class<?> normalHomeClass, Class<?> disasterActivity);

    void onFinish();

    void onTrimMemory(int level);

    boolean isHandled();

    void onNewFragment();

    void onPreCreate(Activity activity, Bundle savedInstanceState);

    /**
     * An implementation that overrides onCreate without calling onPreCreate skips onPreCreate
     * entirely.
     */
    default void onCreate(Activity activity, Bundle savedInstanceState) {
        onPreCreate(activity, savedInstanceState);
    }

    void onWindowReady();

    void onNewIntent(Intent intent);

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveState(Activity activity, Bundle outSate);

    void onRestart();

    void onPause();

    void onPostCreate();

    void onResume();

    void onRestoreState();

    void onStart();

    void onStop();

    void onMessage(IBaseService service, String action, Bundle data);

    default void sendEvent(IBaseService service, String action, Bundle data) {
        onMessage(service, action, data);
    }

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    boolean onBackPressed();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
