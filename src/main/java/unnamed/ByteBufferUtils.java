package unnamed;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads files into ByteBuffers and copies ByteBuffers out to arrays.
 */
public final class ByteBufferUtils {

    /**
     * Maps the whole file read-only; the mapping stays valid after the file is closed.
     */
    @NonNull
    public static ByteBuffer fromFile(@NonNull File file) throws IOException {
        long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("File too large to map into memory");
        }
        // length() is 0 for a missing file as for an empty one; open to tell them apart.
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            if (length == 0) {
                throw new IOException("File unsuitable for memory mapping");
            }
            return raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, length).load();
        }
    }

    /**
     * Copies the bytes from position 0 to the limit, leaving the buffer's position as it was.
     */
    @NonNull
    public static byte[] toBytes(@NonNull ByteBuffer byteBuffer) {
        if (byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0 && byteBuffer.array().length == byteBuffer.limit()) {
            return byteBuffer.array();
        }
        ByteBuffer copy = byteBuffer.asReadOnlyBuffer();
        byte[] result = new byte[copy.limit()];
        copy.position(0);
        copy.get(result);
        return result;
    }
}
