/*
 * Reads one value per frame from a fixed-stride table, with the byte order picked by the index
 * reader's seekable flag.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GifFrameRecord extends FrameRecordBase {


    public GifFrameRecord(FrameReader recordReader, MediaIndexReader mediaIndexReader, int frameIndex) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        if (mediaIndexReader.seekable) {
            buffer.order(ByteOrder.BIG_ENDIAN);
        } else {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        // the value sits 44 bytes into the record
        long offset =
            mediaIndexReader.timeOffsetUs +
                frameIndex * mediaIndexReader.maxFrameSize +
                44L;
        // For example, timeOffsetUs 100, maxFrameSize 50 and frameIndex 3 give an offset of 100 +
        // 150 + 44 = 294.
        frameValue = recordReader.readValue(buffer, offset);
    }
}
