package unnamed;

/**
 * Keeps the upstream source this task works from, fixed at construction.
 */
public abstract class BaseTask extends ReactiveStream {

    public final EmitterSource source;

    public BaseTask(EmitterSource source) {
        this.source = source;
    }
}
