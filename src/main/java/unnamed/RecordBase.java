package unnamed;

/**
 * One entry of a record table: its type, where its data lies in the file, its address and size.
 */
public abstract class RecordBase {
    public long type;
    public long dataOffset;
    public long virtualAddress;
    public long memorySize;
}
