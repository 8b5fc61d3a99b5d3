package unnamed;

/**
 * One frame entry of a media index, holding the value read for it.
 */
public abstract class FrameRecordBase {
    public long frameValue;
}
