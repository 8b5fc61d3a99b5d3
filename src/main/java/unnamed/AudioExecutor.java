/*
 * Runs audio work on one dedicated background HandlerThread that callers share through a lazily
 * created singleton. The first getInstance call loads InstanceHolder, and its class initialization
 * starts the thread once, even when callers are concurrent. post, postDelayed and cancel all use
 * the same Handler, so queued runnables run one at a time in the order they were posted.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class AudioExecutor {

    public HandlerThread handlerThread;

    public Handler handler;
    /*########################################java单例模式#############################################*/

    //单例模式
    private AudioExecutor() {
        handlerThread = new HandlerThread("AudioExecutor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static class InstanceHolder {
        public static final AudioExecutor INSTANCE = new AudioExecutor();

        public static AudioExecutor getInstance() {
            return INSTANCE;
        }
    }

    public static AudioExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    /*########################################java单例模式#############################################*/

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void cancel(Runnable runnable) {
        // Removes only pending posts of this exact runnable; a run already in progress is not
        // stopped.
        handler.removeCallbacks(runnable);
    }

    public void postDelayed(Runnable runnable, long delayTimeMills) {
        handler.postDelayed(runnable, delayTimeMills);
    }
}
