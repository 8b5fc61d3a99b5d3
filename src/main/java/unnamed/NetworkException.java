/*
 * Unchecked exception that keeps only the message text.
 */
package unnamed;

public class NetworkException extends RuntimeException {
    public NetworkException(int i, String str) {
        super(str);
    }
}
