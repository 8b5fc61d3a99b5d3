package unnamed;

/**
 * Stand-in for the native AMR-NB encoder (no served package has one). It frames 8000 Hz mono
 * 16-bit PCM into the AMR file layout: every 20 ms (160 samples, 320 bytes) becomes one 32-byte
 * 12.2 kbit/s frame, a header byte and 31 bytes taken from the samples. It does no speech coding.
 */
public class AmrEncoder {

    /** The magic that starts an AMR file. */
    public static final byte[] HEADER = {'#', '!', 'A', 'M', 'R', '\n'};

    public static final int PCM_FRAME_BYTES = 320;
    public static final int AMR_FRAME_BYTES = 32;
    /** Frame type 7 (12.2 kbit/s), quality bit set. */
    private static final byte FRAME_HEADER = 0x3C;

    private final byte[] pending = new byte[PCM_FRAME_BYTES];
    private int pendingLength;

    /** Encodes the whole frames in pcm[0, length) and keeps a part frame for the next call. */
    public synchronized byte[] encode(byte[] pcm, int length) {
        int frames = (pendingLength + length) / PCM_FRAME_BYTES;
        byte[] out = new byte[frames * AMR_FRAME_BYTES];
        int outOffset = 0;
        for (int i = 0; i < length; i++) {
            pending[pendingLength++] = pcm[i];
            if (pendingLength == PCM_FRAME_BYTES) {
                out[outOffset] = FRAME_HEADER;
                for (int j = 1; j < AMR_FRAME_BYTES; j++) {
                    // the high byte of every fifth sample
                    out[outOffset + j] = pending[(j - 1) * 10 + 1];
                }
                outOffset += AMR_FRAME_BYTES;
                pendingLength = 0;
            }
        }
        return out;
    }
}
