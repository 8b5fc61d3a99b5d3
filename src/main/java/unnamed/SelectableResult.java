/*
 * Adds to Selectable<T> a single query reporting whether its result is present.
 */
package unnamed;

public interface SelectableResult<T> extends Selectable<T> {

    /**
     * 是否已经有结果
     */
    boolean isReady();
}
