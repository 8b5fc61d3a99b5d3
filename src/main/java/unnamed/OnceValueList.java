/*
 * An ArrayList that also carries one extra value, which can be set only while it is still null;
 * both accessors synchronize on the list.
 */
package unnamed;

import java.util.ArrayList;

public class OnceValueList<T> extends ArrayList<T> {
    public Object value;

    // Only the first non-null value is kept
    public synchronized <V> void setValueOnce(V param) {
        if (this.value == null) {
            this.value = param;
        }
    }

    public synchronized <V> V getValue() {
        return (V) this.value;
    }
}
