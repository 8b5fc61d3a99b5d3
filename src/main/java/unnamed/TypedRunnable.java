/*
 * A Runnable that names its type, such as TYPE_LOG, for routing.
 */
package unnamed;

/**
 * 带类型的任务; 日志类任务走低优先级线程池
 */
public interface TypedRunnable extends Runnable {
    String TYPE_LOG = "log";

    String getRunnableType();
}
