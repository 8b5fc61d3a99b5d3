/*
 * Computes a replacement string from a key and its value.
 */
package unnamed;

public interface KeyValueResolver {

    String resolve(String oldKey, String value);
}
