package unnamed;

/**
 * A task run at a fixed rate until disposed; an error ends the runs.
 */
public final class PeriodicTask extends ScheduledTask implements Runnable {
    private static final long serialVersionUID = 1811839108042568752L;

    public PeriodicTask(Runnable runnable, boolean interruptOnCancel) {
        super(runnable, interruptOnCancel);
    }

    @Override
    public void run() {
        runner = Thread.currentThread();
        try {
            runnable.run();
        } catch (Throwable e) {
            lazySet(FINISHED);
            RxJavaPlugins.onError(e);
            // thrown on, so the executor runs it no more
            throw e;
        } finally {
            runner = null;
        }
    }
}
