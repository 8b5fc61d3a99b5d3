/*
 * Returns the base loader's raw bytes as this loader's data.
 */
package unnamed;

public class ByteArrayLoader extends BaseLoader<byte[]> {

    @Override
    public byte[] getData() {
        return getBytes();
    }
}
