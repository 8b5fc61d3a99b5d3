/*
 * Lookup table of string codes to string codes, filled once per instance.
 */
package unnamed;

import java.util.HashMap;

public final class CodeMap extends HashMap {
    {
        put("02", "10");
        put("04", "22");
    }
}
