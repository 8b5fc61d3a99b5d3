package unnamed;

/**
 * Ends an emitter's data on its loop, with the given failure or none.
 */
public class EndCallbackTask implements Runnable {
    public final FilteredEmitter emitter;
    public final Exception exception;

    public EndCallbackTask(FilteredEmitter emitter, Exception exception) {
        this.emitter = emitter;
        this.exception = exception;
    }

    @Override
    public void run() {
        emitter.report(exception);
    }
}
