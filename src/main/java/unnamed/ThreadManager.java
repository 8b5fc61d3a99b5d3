/*
 * A single enum constant that exposes the shared TaskExecutor pool as a plain Executor.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * 后台线程
 */
public enum ThreadManager {
    INSTANCE;

    public final Executor executor = TaskExecutor.getInstance().executor();
}
