/*
 * Supplies an image both as raw bytes and as a Drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ImageSource {

    byte[] getData();

    Drawable getDrawable();
}
