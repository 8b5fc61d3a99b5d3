/*
 * Contract for a positioned reader with adjustable length, offset and flags.
 */
package unnamed;

public interface Seekable {
    void setLength(long j);
    void setPosition(long j);
    void setOffset(long j);
    void setFlags(short s);
    void reset();
    long readValue(final CaptureRequest2 it);
    long readRecord(RecordRequest callback);
}
