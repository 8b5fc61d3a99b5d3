/*
 * Holds a decoded bitmap with the pool that takes it back; recycle passes it to BitmapPool.put,
 * which recycles the bitmap, so it must not be drawn afterwards. getSize uses the allocation byte
 * count, which can be larger than the pixel data when an allocation is reused.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

/**
 * A decoded bitmap; recycling gives it back to its pool.
 */
public class BitmapResource implements Resource<Bitmap> {
    public final Bitmap bitmap;
    public final BitmapPool bitmapPool;

    public BitmapResource(@NonNull Bitmap bitmap, @NonNull BitmapPool bitmapPool) {
        this.bitmap = Preconditions.checkNotNull(bitmap);
        this.bitmapPool = Preconditions.checkNotNull(bitmapPool);
    }

    @NonNull
    @Override
    public Class<Bitmap> getResourceClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public Bitmap get() {
        return bitmap;
    }

    @Override
    public int getSize() {
        return bitmap.getAllocationByteCount();
    }

    @Override
    public void recycle() {
        bitmapPool.put(bitmap);
    }
}
