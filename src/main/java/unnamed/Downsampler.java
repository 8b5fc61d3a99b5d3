package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes images into bitmaps, sampled down by powers of two while they stay at least as large as
 * the requested size.
 */
public final class Downsampler {
    public final BitmapPool bitmapPool;

    public Downsampler(@NonNull BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    public boolean handles(@NonNull ParcelFileDescriptor source) {
        return source.getFileDescriptor().valid();
    }

    /**
     * Reads the descriptor once, from its current position, and decodes the bytes read; the
     * descriptor stays open.
     */
    @Nullable
    public Resource<Bitmap> decode(@NonNull ParcelFileDescriptor source, int width, int height,
            @NonNull FileProcessCallback options) throws IOException {
        byte[] bytes = new FileInputStream(source.getFileDescriptor()).readAllBytes();
        return decode(ByteBuffer.wrap(bytes), width, height, options);
    }

    @Nullable
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height,
            @NonNull FileProcessCallback options) throws IOException {
        final byte[] bytes = ByteBufferUtils.toBytes(source);
        return decode(o -> BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o), width, height);
    }

    /**
     * A width or height of 0 or less keeps the image's own size.
     */
    @Nullable
    public Resource<Bitmap> decode(Source source, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        source.decode(options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        Bitmap bitmap = source.decode(options);
        return bitmap == null ? null : new BitmapResource(bitmap, bitmapPool);
    }

    public static int sampleSize(int sourceWidth, int sourceHeight, int width, int height) {
        int sampleSize = 1;
        if (width <= 0 || height <= 0) {
            return sampleSize;
        }
        while (sourceWidth / (sampleSize * 2) >= width && sourceHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public interface Source {
        Bitmap decode(BitmapFactory.Options options) throws IOException;
    }
}
