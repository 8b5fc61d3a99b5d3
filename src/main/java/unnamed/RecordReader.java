/*
 * Reads 4- and 8-byte values at absolute file offsets through a FileChannel, first filling the
 * caller's buffer fully and then decoding it in that buffer's byte order; close releases the
 * stream together with its channel.
 */
package unnamed;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads values at absolute offsets of a file, in the byte order of the buffer it is given.
 */
public class RecordReader implements FrameReader, Closeable {
    public final FileInputStream input;
    /**
     * Comes from the stream, so closing input also closes this channel.
     */
    public final FileChannel channel;

    public RecordReader(File file) throws IOException {
        input = new FileInputStream(file);
        channel = input.getChannel();
    }

    @Override
    public long readValue(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 4);
        // The mask keeps the 32 bits unsigned, so the bytes FF FF FF FF read as 4294967295 rather
        // than -1.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public long readLong(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 8);
        return buffer.getLong();
    }

    /**
     * Fills the buffer from index 0 to length, which needs a capacity of at least length.
     * Positional reads leave the channel's own position unchanged, and a file that ends early
     * throws EOFException.
     */
    public final void read(ByteBuffer buffer, long offset, int length) throws IOException {
        buffer.position(0);
        buffer.limit(length);
        while (buffer.remaining() > 0) {
            int read = channel.read(buffer, offset);
            if (read == -1) {
                throw new EOFException();
            }
            offset += read;
        }
        // Rewinds so the caller's get starts at the first byte read.
        buffer.position(0);
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
