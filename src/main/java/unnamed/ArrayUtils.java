/*
 * Wraps Arrays.asList, so the returned list has a fixed size and is backed by the given array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
