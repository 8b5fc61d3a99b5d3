/*
 * Adapts an ImageView into a bitmap resource target that draws each delivered bitmap straight into
 * the view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageBitmapTarget extends ResourceTarget<Bitmap> {
    public ImageBitmapTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void showBitmap(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
