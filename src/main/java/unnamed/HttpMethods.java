package unnamed;

public final class HttpMethods {
    /**
     * 0 GET, 1 POST, 2 PUT; any other code is HEAD.
     */
    public static String nameOf(int method) {
        switch (method) {
            case 0:
                return "GET";
            case 1:
                return "POST";
            case 2:
                return "PUT";
            default:
                return "HEAD";
        }
    }
}
