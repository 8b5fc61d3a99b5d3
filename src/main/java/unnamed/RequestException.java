package unnamed;

/**
 * Why a request failed; errorCode is the HTTP status, or -1 when no response came.
 */
public class RequestException extends Exception {
    public final int errorCode;

    public RequestException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
