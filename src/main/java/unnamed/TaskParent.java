package unnamed;

/**
 * Keeps the tasks of one owner, so that they can be released together.
 */
public interface TaskParent {
    /** Adds d, or disposes it and returns false when the parent is disposed. */
    boolean add(Disposable2 d);

    /** Takes d out and disposes it; false if it was not held. */
    boolean remove(Disposable2 d);
}
