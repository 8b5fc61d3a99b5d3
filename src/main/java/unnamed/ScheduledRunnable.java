package unnamed;

import java.util.concurrent.Future;

/**
 * A Worker's task: it leaves its parent once it has run or is disposed.
 */
public final class ScheduledRunnable extends ScheduledTask implements Runnable {
    private static final long serialVersionUID = -6120223772001106981L;
    public final TaskParent parent;

    public ScheduledRunnable(Runnable runnable, TaskParent parent) {
        super(runnable, true);
        this.parent = parent;
    }

    @Override
    public void run() {
        call();
    }

    @Override
    public Object call() {
        super.call();
        if (parent != null) {
            parent.remove(this);
        }
        return null;
    }

    /** Same as setFuture. */
    public void o0o0o(Future<?> future) {
        setFuture(future);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (parent != null) {
            parent.remove(this);
        }
    }
}
