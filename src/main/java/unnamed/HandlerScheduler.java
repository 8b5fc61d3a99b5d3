/*
 * Runs Scheduler work on a Handler's thread. postDelayed passes the runnable through
 * RxJavaPlugins.ooo0, wraps the result in a HandlerTask and sends it as a delayed message. It
 * returns that task so the caller can cancel it before it runs. HandlerTask reports anything its
 * runnable throws to RxJavaPlugins.onError.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

/**
 * A Scheduler that posts each task to a Handler, as an asynchronous message when async is set.
 */
public final class HandlerScheduler extends Scheduler {
    public final Handler handler;
    public final boolean async;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Disposable postDelayed(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");
        // The task itself becomes the message's callback, which is why dispose can later find it
        // and remove it by identity.
        HandlerTask task = new HandlerTask(handler, RxJavaPlugins.ooo0(run));
        Message message = Message.obtain(handler, task);
        if (async) {
            // An asynchronous message is not held back by a synchronization barrier in the
            // looper's queue.
            message.setAsynchronous(true);
        }
        // Negative delays clamp to 0, so a delay of -5 seconds is delivered as soon as possible;
        // toMillis also truncates sub-millisecond delays to 0.
        handler.sendMessageDelayed(message, Math.max(0L, unit.toMillis(delay)));
        return task;
    }

    /** Runs the task on the handler's thread; dispose() takes it off the queue. */
    public static final class HandlerTask implements Runnable, Disposable {
        public final Handler handler;
        public final Runnable delegate;

        public HandlerTask(Handler handler, Runnable delegate) {
            this.handler = handler;
            this.delegate = delegate;
        }

        @Override
        public void run() {
            // Catching here keeps a throwing task from propagating out of the Handler's dispatch
            // on the looper thread.
            try {
                delegate.run();
            } catch (Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void dispose() {
            // Removes the message only if it has not run yet; a task already running or finished
            // is unaffected.
            handler.removeCallbacks(this);
        }
    }
}
