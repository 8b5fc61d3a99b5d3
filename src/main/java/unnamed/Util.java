/*
 * Creates one shared main-looper Handler on first use and uses it to post or remove runnables on
 * the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers of the image loading engine.
 */
public final class Util {
    public static volatile Handler mainHandler;

    public static boolean isOnBackgroundThread() {
        // Compares loopers, so a thread without a looper also counts as background.
        return Looper.myLooper() != Looper.getMainLooper();
    }

    public static void postOnUiThread(Runnable runnable) {
        getUiThreadHandler().post(runnable);
    }

    public static void removeCallbacksOnUiThread(Runnable runnable) {
        getUiThreadHandler().removeCallbacks(runnable);
    }

    public static Handler getUiThreadHandler() {
        // Double-checked locking: the lock ensures only one Handler is created, and volatile makes
        // it visible to other threads once set.
        if (mainHandler == null) {
            synchronized (Util.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
