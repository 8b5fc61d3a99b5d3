/*
 * Unchecked exception that carries only a message and no cause.
 */
package unnamed;

public class LoaderRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LoaderRuntimeException(String msg) {
        super(msg);
    }
}
