/*
 * Adapts a Downsampler to the ResourceLoader contract for ParcelFileDescriptor sources by passing
 * both calls straight through: handles ignores the options and asks only the downsampler, while
 * decode forwards the source, target width, height and options unchanged and returns the
 * downsampler's resource, which may be null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;

/**
 * A wrapper to call the {@link Downsampler} decode method that takes a
 * {@link ParcelFileDescriptor}.
 */
@RequiresApi(21)
public final class FileDescriptorBitmapDecoder implements ResourceLoader<ParcelFileDescriptor, Bitmap> {

    public final Downsampler downsampler;

    public FileDescriptorBitmapDecoder(Downsampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public boolean handles(@NonNull ParcelFileDescriptor source, @NonNull FileProcessCallback options) {
        return downsampler.handles(source);
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull ParcelFileDescriptor source, int width, int height, @NonNull FileProcessCallback options) throws IOException {
        return downsampler.decode(source, width, height, options);
    }
}
