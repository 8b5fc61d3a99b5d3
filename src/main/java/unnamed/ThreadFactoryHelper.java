/*
 * Creates named HandlerThreads that are already started, and ends them with quitSafely, which
 * first runs messages already due; a null thread is ignored.
 */
package unnamed;

import android.os.HandlerThread;

/**
 * HandlerThread 的创建与退出
 */
public class ThreadFactoryHelper {

    /** 已启动的 HandlerThread */
    public static HandlerThread newHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    public static void quitHandlerThread(HandlerThread thread) {
        if (thread != null) {
            thread.quitSafely();
        }
    }
}
