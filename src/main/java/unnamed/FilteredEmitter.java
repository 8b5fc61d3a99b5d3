package unnamed;

/**
 * An emitter stacked on another: it runs on its source's loop and reports the end of its data,
 * with the failure if there was one, to its end callback once.
 */
public class FilteredEmitter implements ServerProvider {
    public ServerProvider dataEmitter;
    public AsyncCallback<Void> endCallback;
    public boolean ended;

    public void setDataEmitter(ServerProvider emitter) {
        this.dataEmitter = emitter;
    }

    @Override
    public NetworkScheduler getServer() {
        return dataEmitter.getServer();
    }

    public void report(Exception exception) {
        if (ended) {
            return;
        }
        ended = true;
        if (endCallback != null) {
            endCallback.onCompleted(exception, null);
        }
    }
}
