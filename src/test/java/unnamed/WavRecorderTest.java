/*
 * Checks that WavRecorder wraps a raw PCM file in a WAV file. It writes 1000 known bytes, converts
 * them with a mono 16 kHz 16-bit recorder, then reads back the little-endian header fields and the
 * data.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WavRecorderTest {

    @Test
    public void monoPcmConvertsToWavWithMonoHeader() throws Exception {
        File dir = Files.createTempDirectory("wav").toFile();
        byte[] pcm = new byte[1000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) i;
        }
        File pcmFile = new File(dir, "a.pcm");
        Files.write(pcmFile.toPath(), pcm);
        File wavFile = new File(dir, "a.wav");

        new WavRecorder(16000, AudioFormat.CHANNEL_IN_MONO, 1, AudioFormat.ENCODING_PCM_16BIT)
                .convertPcmToWav(pcmFile.getPath(), wavFile.getPath());

        byte[] wav = Files.readAllBytes(wavFile.toPath());
        // A 44-byte header plus the 1000 data bytes gives 1044.
        assertEquals(1044, wav.length);
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size excludes the 8 bytes of tag and size field: 1044 - 8 = 1036.
        assertEquals(1036, header.getInt(4));
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        // Byte rate is rate × channels × 2 bytes, so 16000 × 1 × 2 = 32000, and block align is 1 ×
        // 2 = 2.
        assertEquals(32000, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(1000, header.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
    }
}
