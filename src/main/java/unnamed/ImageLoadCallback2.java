/*
 * Declares the callbacks an image load reports to: error codes, per-stage timestamps, source
 * dimensions, file size and format, the placeholder, a decoded bitmap or animated drawable with
 * its load info, failures, and downloaded-file results.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public interface ImageLoadCallback2 {
    void updateError(int code, String message);

    void updateLoadTimeStamp(int stage, long timestamp);

    void updateOriginSize(int width, int height);

    void updateFileSize(long size);

    void updateFileFormat(String format);

    void onPrepareLoad(Drawable placeholder);

    void onBitmapLoaded(Bitmap bitmap, LoadInfo info);

    void onGifDrawableLoaded(Drawable drawable, LoadInfo info);

    void onBitmapFailed(Drawable errorDrawable);

    void onBitmapFailed(Exception e, Drawable errorDrawable);

    void onFileDownloaded(File file);

    void onFileFailed(Exception e);
}
