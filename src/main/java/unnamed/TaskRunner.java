/*
 * Forwards to the single TaskExecutor instance and holds no state.
 */
package unnamed;

/**
 * 后台任务执行
 */
public class TaskRunner {

    public static TaskExecutor getInstance() {
        return TaskExecutor.getInstance();
    }
}
