/*
 * Holds one recorded piece of 16-bit PCM with its sample count and its start and end times, stored
 * as given.
 */
package unnamed;

/**
 * 一段录音: 16 bit PCM 及其采样数与起止时间
 */
public class AudioChunk {
    public final byte[] data;
    public final int length;
    public final long startTs;
    public final long endTs;

    public AudioChunk(byte[] data, int length, long startTs, long endTs) {
        this.data = data;
        this.length = length;
        this.startTs = startTs;
        this.endTs = endTs;
    }
}
