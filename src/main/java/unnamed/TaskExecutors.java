/*
 * Gives out the shared scheduled pool owned by TaskExecutor's single instance.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 可定时的后台执行器
 */
public class TaskExecutors {

    public static ScheduledExecutorService getDefault() {
        return TaskExecutor.getInstance().executor();
    }
}
