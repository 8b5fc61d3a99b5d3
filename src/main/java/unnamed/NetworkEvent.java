package unnamed;

import android.net.Uri;

/**
 * One image request as the loader's network checkers see it: its uri and a numeric id for logs.
 */
public class NetworkEvent {
    public int id;
    public final Uri uri;

    public NetworkEvent(Uri uri) {
        this.uri = uri;
    }

    public String logId() {
        return "[R" + id + ']';
    }

    public String describe() {
        return logId() + ' ' + uri;
    }
}
