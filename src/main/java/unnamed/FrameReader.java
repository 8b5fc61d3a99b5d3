package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads values at absolute offsets of a file.
 */
public interface FrameReader {
    /**
     * Reads the unsigned 32-bit value at offset, in the buffer's byte order.
     */
    long readValue(ByteBuffer buffer, long offset) throws IOException;
}
