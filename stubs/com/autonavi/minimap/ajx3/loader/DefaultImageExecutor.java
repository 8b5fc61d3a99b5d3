package com.autonavi.minimap.ajx3.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.minimap.ajx3.image.ImageCache;
import com.autonavi.minimap.ajx3.image.PictureParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the AJX3 engine's default image executor (the engine is not served): loads the
 * picture that PictureParams names (its loadUri, else its realUrl) and decodes it to a bitmap;
 * http(s) through URL connections, file, content and android.resource Uris through the
 * ContentResolver.
 */
public class DefaultImageExecutor implements AjxLoadExecutor {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Loads in the background and answers the callback on the main thread.
     */
    @Override
    public void doLoadImage(final Context context, final PictureParams pictureParams, final ImageCallback imageCallback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final ImageCache.Image image = doLoadImage(context, pictureParams);
            main.post(() -> {
                if (image != null) {
                    imageCallback.onBitmapLoaded(image.bitmap);
                } else {
                    imageCallback.onBitmapFailed(null);
                }
            });
        });
    }

    /**
     * Loads on the calling thread; null when the picture can't be read or decoded.
     */
    public ImageCache.Image doLoadImage(Context context, PictureParams pictureParams) {
        Uri uri = pictureParams.loadUri != null ? pictureParams.loadUri : Uri.parse(pictureParams.realUrl);
        String scheme = uri.getScheme();
        try (InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(uri.toString()).openStream()
                : context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new ImageCache.Image(bitmap);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
