/*
 * Wraps a byte array that the constructor requires to be non-null. Its size is the array length,
 * get returns that same array rather than a copy, and recycle does nothing.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

/**
 * A resource holding a byte array.
 */
public class BytesResource implements Resource<byte[]> {
    public final byte[] bytes;

    public BytesResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull
    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public void recycle() {
    }
}
