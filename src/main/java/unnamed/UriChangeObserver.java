/*
 * ContentObserver that reports each change to a listener, passing the stored id and uri.
 */
package unnamed;

import android.database.ContentObserver;

public class UriChangeObserver extends ContentObserver {

    public UriChangeListener listener;

    public int id;

    public String uri;

    public UriChangeObserver(UriChangeListener listener, int id, String uri) {
        // A null Handler means onChange is delivered on the thread that dispatches the
        // notification.
        super(null);
        this.listener = listener;
        this.id = id;
        this.uri = uri;
    }


    @Override
    public void onChange(boolean selfChange) {
        if (null != listener) {
            listener.onUriChanged(id, uri);
        }
    }
}
