package unnamed;

/**
 * A byte array with the count of bytes filled in it.
 */
public class ReadBuffer {
    public final byte[] data;
    public int count;

    public ReadBuffer(byte[] data) {
        this.data = data;
    }

    public static ReadBuffer allocate(int capacity) {
        return new ReadBuffer(new byte[capacity]);
    }
}
