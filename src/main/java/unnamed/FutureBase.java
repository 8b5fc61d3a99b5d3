package unnamed;

/**
 * Base type of the futures that asynchronous requests hand back.
 */
public interface FutureBase {
}
