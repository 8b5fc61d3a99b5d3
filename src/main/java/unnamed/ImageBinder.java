/*
 * Contract for loading an image URL into an ImageView, with options, a bind mode and a cancellable
 * callback.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageBinder {
    void bind(ImageView target, String url);

    void bind(ImageView target, String url, ImageOptions options, int bindMode, ImageLoadCallback2 callback);

    void cancelRequest(ImageLoadCallback2 callback);
}
