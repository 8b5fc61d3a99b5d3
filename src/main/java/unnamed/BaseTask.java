/*
 * Abstract stream of U values that keeps a fixed reference to an upstream source of T values.
 */
package unnamed;

public abstract class BaseTask<T, U> extends ReactiveStream<U> {

    public final EmitterSource<T> source;

    public BaseTask(EmitterSource<T> source) {
        this.source = source;
    }
}
