/*
 * Wraps a Glide GifDrawable as a resource. Its size is taken from the drawable, and initialize
 * prepares the first-frame bitmap for drawing. recycle stops playback before releasing the
 * drawable.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * A resource that wraps a {@link GifDrawable}.
 */
public class GifDrawableResource extends BaseResource<GifDrawable> implements ResourceLifecycle {

  public GifDrawableResource(GifDrawable drawable) {
    super(drawable);
  }

    @Override
    public int getSize() {
        return drawable.getSize();
    }

    @Override
    public void initialize() {
        drawable.getFirstFrame().prepareToDraw();
    }

    @NonNull
    @Override
    public Class<GifDrawable> getResourceClass() {
        return GifDrawable.class;
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.recycle();
    }
}
