package androidx.camera.core;

import android.graphics.Bitmap;

/**
 * Stand-in for CameraX's ImageProxy: one camera frame, closed when its analysis is done.
 */
public interface ImageProxy extends AutoCloseable {
    Bitmap toBitmap();

    ImageInfo getImageInfo();

    @Override
    void close();
}
