/*
 * Holds one 1024-byte ReadBuffer, and readInto copies the first count bytes of a source buffer
 * into the caller's array and returns that count.
 */
package unnamed;

public class DefaultBufferSource implements BufferSource {
    public ReadBuffer mBuffer = ReadBuffer.allocate(1024);

    @Override
    public void init() {

    }

    @Override
    public ReadBuffer getBuffer() {
        return mBuffer;
    }

    @Override
    public int readInto(ReadBuffer srcBuffer, byte[] buffer) {
        int dataLength = srcBuffer.count;
        System.arraycopy(srcBuffer.data, 0, buffer, 0, dataLength);
        return dataLength;
    }

}
