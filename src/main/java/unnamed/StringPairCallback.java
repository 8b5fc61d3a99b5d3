/*
 * Callback that receives a key and its value as two strings.
 */
package unnamed;

public interface StringPairCallback {

    void accept(String key, String value);
}
