/*
 * Unchecked exception that carries only a message, for application errors.
 */
package unnamed;

public class AppException extends RuntimeException {

    public AppException(String message) {
        super(message);
    }
}
