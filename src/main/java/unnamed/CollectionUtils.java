/*
 * The size is only the ArrayDeque's initial capacity; the queue still grows beyond it.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Collection helpers.
 */
public final class CollectionUtils {

    public static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<>(size);
    }
}
