/*
 * Single-method callback that takes any arguments and returns any result.
 */
package unnamed;

public interface JsCallback {

    Object callback(Object... args);
}
