/*
 * Checks AudioQueue, which turns 16-bit recorder frames into bytes for read. A 320-sample frame
 * becomes 640 bytes, low byte first. read copies up to the asked length across chunk boundaries
 * and returns at once when less or nothing is queued.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.alibaba.mit.nui.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioQueueTest {

    private static short[] frame(int length, short value) {
        short[] samples = new short[length];
        Arrays.fill(samples, value);
        return samples;
    }

    @Test
    public void readCopiesAcrossChunksWithoutBlocking() {
        AudioQueue queue = new AudioQueue();
        queue.setAudioState(Constants.AudioState.STATE_OPEN);
        queue.processSamples(frame(320, (short) 0x1234), 320);
        queue.processSamples(frame(320, (short) 0x0102), 320);

        byte[] buf = new byte[1000];
        // Two frames give 1280 bytes. The first read takes 1000, so buf[640] is the start of the
        // second frame, and the next read gets the remaining 280.
        assertEquals(1000, queue.read(buf, 1000));
        assertEquals(0x34, buf[0]);
        assertEquals(0x12, buf[1]);
        assertEquals(0x02, buf[640]);
        assertEquals(0x01, buf[641]);
        // the rest of the second chunk, then nothing, without waiting
        assertEquals(280, queue.read(buf, 1000));
        assertEquals(0, queue.read(buf, 1000));
    }

    @Test
    public void onlyFullFramesWhileOpenAreQueued() {
        AudioQueue queue = new AudioQueue();
        // A frame sent before STATE_OPEN and a 319-sample frame are both dropped. After
        // onAudioRecordStart, a full frame queued earlier is no longer readable.
        queue.processSamples(frame(320, (short) 1), 320);
        queue.setAudioState(Constants.AudioState.STATE_OPEN);
        queue.processSamples(frame(319, (short) 1), 319);
        byte[] buf = new byte[640];
        assertEquals(0, queue.read(buf, 640));

        queue.processSamples(frame(320, (short) 1), 320);
        queue.onAudioRecordStart("s");
        assertEquals(0, queue.read(buf, 640));
    }
}
