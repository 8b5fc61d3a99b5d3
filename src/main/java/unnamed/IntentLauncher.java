/*
 * Picks a context to start an intent from and starts it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valdevia.global.AMapAppGlobal;

/**
 * 打开 Intent: 由当前的 Activity 启动, 没有时由 Application 在新任务中启动
 */
public class IntentLauncher {

    public static void launch(Intent intent) {
        Activity top = AMapAppGlobal.getTopActivity();
        Context context = top != null ? top : AMapAppGlobal.getApplication();
        // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag is added
        // only in the application fallback; the caller's intent is changed in place.
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
