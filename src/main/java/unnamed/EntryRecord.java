/*
 * Reads one fixed-size entry from a table described by the header. The entry starts at startOffset
 * + entryIndex * entrySize. Its fields are read at that offset +0, +8, +16 and +40 through an
 * 8-byte buffer ordered by the header's bigEndian flag.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Record describing a single entry
 */
public class EntryRecord extends RecordBase {

    public EntryRecord(RecordReader recordReader, RecordHeaderInfo recordHeaderInfo, long entryIndex) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        if (recordHeaderInfo.bigEndian) {
            buffer.order(ByteOrder.BIG_ENDIAN);
        } else {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        // For example, startOffset 64, entrySize 56 and entryIndex 2 give 64 + 112 = 176.
        long offset = recordHeaderInfo.startOffset + entryIndex * recordHeaderInfo.entrySize;
        type = recordReader.readValue(buffer, offset);

        dataOffset = recordReader.readLong(buffer, offset + 8);
        virtualAddress = recordReader.readLong(buffer, offset + 16);
        memorySize = recordReader.readLong(buffer, offset + 40);
    }
}
