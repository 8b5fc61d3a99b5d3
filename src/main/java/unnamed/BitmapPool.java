package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Hands out bitmaps to draw into and takes them back when their resource is recycled. It keeps
 * none: each get makes a new bitmap and each put recycles it.
 */
public class BitmapPool {

    @NonNull
    public Bitmap get(int width, int height, @NonNull Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    public void put(@NonNull Bitmap bitmap) {
        bitmap.recycle();
    }
}
