package unnamed;

/**
 * Completes once, with a result or an exception; later completions are ignored.
 */
public class ResultFuture {
    public volatile boolean done;
    public volatile Object result;
    public volatile Exception exception;

    public synchronized boolean setComplete(Exception e) {
        if (done) {
            return false;
        }
        exception = e;
        done = true;
        return true;
    }

    public synchronized boolean setComplete(Object value) {
        if (done) {
            return false;
        }
        result = value;
        done = true;
        return true;
    }
}
