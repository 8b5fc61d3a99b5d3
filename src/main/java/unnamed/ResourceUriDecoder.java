/*
 * Decodes android.resource URIs into Bitmaps in two stages. drawableLoader first decodes the URI
 * into a Drawable at the requested size. DrawableBitmapConverter then turns that Drawable into a
 * Bitmap resource, using bitmapPool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ResourceUriDecoder implements ResourceLoader<Uri, Bitmap> {
    public final DrawableUriDecoder drawableLoader;
    public final BitmapPool bitmapPool;

    public ResourceUriDecoder(DrawableUriDecoder drawableLoader, BitmapPool bitmapPool) {
        this.drawableLoader = drawableLoader;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull Uri source,
        @NonNull FileProcessCallback options) {
        return "android.resource".equals(source.getScheme());
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull Uri source, int width, int height,
        @NonNull FileProcessCallback options) {
        Resource<Drawable> drawableResource = drawableLoader.decode(source, width, height, options);
        // A null from the drawable stage means it could not decode the URI, and null is passed on
        // to signal the same to the caller.
        if (drawableResource == null) {
            return null;
        }
        Drawable drawable = drawableResource.get();
        return DrawableBitmapConverter.convert(bitmapPool, drawable, width, height);
    }
}
