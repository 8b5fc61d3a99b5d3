package unnamed;

/**
 * Where a file's record table starts, the size of each entry and the byte order of its values.
 */
public class RecordHeaderInfo {
    public final boolean bigEndian;
    public final long startOffset;
    public final int entrySize;

    public RecordHeaderInfo(boolean bigEndian, long startOffset, int entrySize) {
        this.bigEndian = bigEndian;
        this.startOffset = startOffset;
        this.entrySize = entrySize;
    }
}
