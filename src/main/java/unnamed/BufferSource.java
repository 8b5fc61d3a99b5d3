package unnamed;

/**
 * Supplies the buffer that data is read into, and copies a filled buffer out.
 */
public interface BufferSource {
    void init();

    ReadBuffer getBuffer();

    /**
     * Copies the filled part of srcBuffer into buffer and returns its length.
     */
    int readInto(ReadBuffer srcBuffer, byte[] buffer);
}
