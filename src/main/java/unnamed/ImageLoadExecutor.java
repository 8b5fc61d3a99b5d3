/*
 * Subclasses DefaultImageExecutor with both doLoadImage variants, each forwarding its arguments
 * unchanged to the superclass.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.image.ImageCache;
import com.autonavi.minimap.ajx3.image.PictureParams;
import com.autonavi.minimap.ajx3.loader.DefaultImageExecutor;
import com.autonavi.minimap.ajx3.loader.ImageCallback;

public class ImageLoadExecutor extends DefaultImageExecutor {
    @Override
    public void doLoadImage(@NonNull Context context, @NonNull PictureParams pictureParams, @NonNull ImageCallback imageCallback) {
        // Results arrive through imageCallback exactly as the superclass delivers them.
        super.doLoadImage(context, pictureParams, imageCallback);
    }

    @Override
    public ImageCache.Image doLoadImage(@NonNull Context context, @NonNull PictureParams pictureParams) {
        // Whatever the superclass returns, including null, is passed straight back.
        return super.doLoadImage(context, pictureParams);
    }
}
