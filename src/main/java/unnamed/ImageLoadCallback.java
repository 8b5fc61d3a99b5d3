/*
 * Receives a load's outcome: a decoded bitmap, a GIF drawable, or the failure.
 */
package unnamed;

import android.graphics.Bitmap;

import pl.droidsonroids.gif.GifDrawable;

public interface ImageLoadCallback {
    void onLoadFailed(AudioLoadException e);

    void onBitmapLoaded(Bitmap bitmap);

    void onGifLoaded(GifDrawable gifDrawable);
}
