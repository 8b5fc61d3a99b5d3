package unnamed;

/**
 * Computes a table-driven, most-significant-bit-first CRC over bytes. A static block fills a
 * 256-entry table once, and update folds bytes into a running value supplied by the caller, with
 * no initial or final XOR applied here.
 */
public class Crc32 {
    //用于计算crc32
    public static int[] table;

    static {
        int p = 0x04c11db7;
        table = new int[256];
        for (int i = 0; i < table.length; i++) {
            // Each entry is the byte value moved to the top bits and run through eight shift
            // steps. For example, table[0] is 0 and table[1] is p.
            int crc = i << 24;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x80000000) != 0) {
                    crc = (crc << 1) ^ p;
                } else {
                    crc = (crc << 1);
                }
            }
            table[i] = crc & 0xffffffff;
        }
    }

    public static int update(int crc32, byte[] b, int offset, int len) {
        int poff = 0;
        for (int i = offset; i < len + offset; i++) {

            poff = (crc32 >>> 24 & 0xff) ^ (b[i] & 0xff);
            crc32 = table[poff] ^ (crc32 << 8);

        }
        return crc32;
    }

}
