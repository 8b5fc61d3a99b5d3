/*
 * Zeroes array ranges by copying from shared 1024-element zero buffers in chunks of at most 1024.
 */
package unnamed;

public final class ZeroArrays {
    public static final byte[] ZERO_BYTES = new byte[1024];
    public static final int[] ZERO_INTS = new int[1024];

    public static void fillInts(int[] destination, int offset, int length) {
        int chunk;
        for(int i = 0; i < length; i += chunk) {
            // For example, length 2500 copies 1024, 1024, then 452 elements; length zero copies
            // nothing.
            chunk = Math.min(i + 1024, length) - i;
            System.arraycopy(ZERO_INTS, 0, destination, offset + i, chunk);
        }

    }

    public static void fillBytes(byte[] destination, int offset, int length) {
        int chunk;
        for(int i = 0; i < length; i += chunk) {
            chunk = Math.min(i + 1024, length) - i;
            System.arraycopy(ZERO_BYTES, 0, destination, offset + i, chunk);
        }

    }
}
