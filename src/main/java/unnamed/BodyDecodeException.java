/*
 * A checked exception that carries only a message, with no cause.
 */
package unnamed;

public class BodyDecodeException extends Exception {
    public BodyDecodeException(String message) {
        super(message);
    }
}
