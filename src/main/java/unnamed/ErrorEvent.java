package unnamed;

/**
 * A recording failure with its error code, e.g. -10 for an unsupported format or -11 when busy.
 */
public class ErrorEvent extends Exception {

    private final int code;

    public ErrorEvent(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ErrorEvent{code=" + code + ", msg=" + getMessage() + "}";
    }
}
