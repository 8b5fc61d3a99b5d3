package unnamed;

/**
 * 处理 {@link ThreadTaskQueue} 中任务的线程处理者
 */
public interface TaskQueueHandler {
}
