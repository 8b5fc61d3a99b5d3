package unnamed;

/**
 * Told the result of loading one offline H5 url: its status and how long it took.
 */
public interface OutlineListener {
    void onResult(String url, String status, long cost);
}
