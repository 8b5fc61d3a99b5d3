/*
 * Startup initializer, limited to one named process by its annotation, that clears the app's
 * notifications at startup. create starts cancelNotificationsAsync and returns the class's simple
 * name. The static flag sCancelInProgress is shared by every caller: it is set before the work is
 * queued and cleared when the background task ends.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdevia.global.AMapAppGlobal;
import com.rousetime.android_startup.annotation.MultipleProcess;

@MultipleProcess(process = "com.prirarix.driver")
public class NotificationCancelInitializer extends StartupInitializer<String> {
    /**
     * Volatile so that the clear done on the executor thread is visible to the next caller on
     * another thread.
     */
    public static volatile boolean sCancelInProgress;

    public static void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager)AMapAppGlobal.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // A SecurityException is swallowed, so a refused cancel never reaches the executor.
            notificationManager.cancelAll();
        } catch (SecurityException e) {
        }

    }

    /**
     * Returns its argument unchanged.
     */
    public static boolean setCancelInProgress(boolean inProgress) {
        sCancelInProgress = inProgress;
        return inProgress;
    }

    @Override
    public boolean isAsyncCreate() {
        return false;
    }

    @Nullable
    @Override
    public String create(@NonNull Context context) {
        cancelNotificationsAsync();
        return NotificationCancelInitializer.class.getSimpleName();
    }

    // Cancels all notifications on a background thread; skipped while a cancel is already running.
    public final void cancelNotificationsAsync() {
        if (sCancelInProgress) {
            return;
        }
        // Set before the task is queued, so a call that arrives while the task is pending also
        // returns early.
        sCancelInProgress = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    cancelAllNotifications();
                } catch (Exception ignored) {
                } finally {
                    // In finally, so the flag is cleared even when the cancel throws, and a later
                    // call can run again.
                    setCancelInProgress(false);
                }
            }
        });
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
