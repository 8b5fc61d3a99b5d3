package unnamed;

/**
 * Result codes a sent request records in its policy.
 */
public final class HttpStatus {
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
    /**
     * 416 answers a range request for a file that is already whole, so it counts as success.
     */
    public static final int EXTRA_SUCCESS_CODE = 416;
}
