/*
 * Building blocks for running dispatched HTTP work: an executor contract, a task base class that
 * carries a priority plus a process-wide creation number, and a thread factory that numbers its
 * threads.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP 请求分发的队列、带优先级的任务与命名线程
 */
public final class HttpDispatcher {

    /** 执行分发的请求任务 */
    public interface DispatcherQueue {
        void execute(Runnable runnable);
    }

    /** 优先级高者先执行, 同优先级按提交顺序 */
    public abstract static class PriorityTask implements Runnable {
        /**
         * Static, so every PriorityTask subclass draws from one counter; sequence numbers are
         * unique and rising in creation order, which gives equal priorities a tie-break.
         */
        private static final AtomicInteger SEQUENCE = new AtomicInteger();

        public final int priority;
        public final int sequence;

        public PriorityTask(int priority) {
            this.priority = priority;
            this.sequence = SEQUENCE.incrementAndGet();
        }
    }

    /** 线程名为 name-序号 */
    public static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        public NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 0 and increments before use, so a factory named "http" yields
            // http-1, http-2 and so on.
            return new Thread(r, name + "-" + count.incrementAndGet());
        }
    }
}
