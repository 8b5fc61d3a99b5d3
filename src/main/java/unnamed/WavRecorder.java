/*
 * Wraps a raw PCM file in a WAV header. The constructor stores the audio format and sizes a copy
 * buffer with AudioRecord.getMinBufferSize; convertPcmToWav then measures the PCM file, writes a
 * 44-byte RIFF header through writeWavHeader and copies the samples unchanged after it.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pcm转Wav文件
 */
public class WavRecorder {

    /**采样率*/
    public int sampleRate = 8000;
    /**
     * The channel mask and channelCount are set separately; the mask only sizes the buffer, and
     * only channelCount goes into the header.
     */
    public int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public int channelCount = 2;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public int bufferSize;

    public WavRecorder(int sampleRate, int channelConfig, int channelCount, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.channelCount = channelCount;
        this.audioFormat = audioFormat;
        // bufferSize sizes the copy buffer in convertPcmToWav. getMinBufferSize returns a negative
        // error code for unsupported parameters, and a negative size makes that allocation throw.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
    }

    public void convertPcmToWav(String pcmPath, String wavPath) {
        FileInputStream in = null;
        FileOutputStream out = null;
        long totalAudioLen = 0;
        long totalDataLen = totalAudioLen + 36;
        long longSampleRate = sampleRate;
        int channels = channelCount;
        // Bits per sample are fixed at 16 here and in the header, whatever audioFormat says.
        // Example: 8000 Hz stereo gives 16 * 8000 * 2 / 8 = 32000 bytes per second.
        long byteRate = 16 * sampleRate * channels / 8;
        byte[] data = new byte[bufferSize];

        try {
            in = new FileInputStream(pcmPath);
            out = new FileOutputStream(wavPath);
            totalAudioLen = in.getChannel().size();

            // The RIFF size counts everything after its own 8 bytes, that is, the 36 remaining
            // header bytes plus the data. Example: 32000 bytes of PCM give 32036.
            totalDataLen = totalAudioLen + 36;

            writeWavHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);

            int readLen;
            while ((readLen = in.read(data)) != -1) {
                out.write(data, 0, readLen);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void writeWavHeader(FileOutputStream out, long totalAudioLen, long totalDataLen,
                                long longSampleRate, int channels, long byteRate) throws IOException {

        byte[] header = new byte[44];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        // Multi-byte fields are written little-endian, low byte first, and only the low 32 bits
        // are kept. Example: 32036 (0x7D24) is written as 0x24, 0x7D, 0, 0.
        header[4] = (byte) (totalDataLen & 0xff);  //文件大小
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);

        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        header[12] = 'f'; // 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        header[16] = 16;    //存储fmt的长度
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;

        header[20] = 1;    // format = 1  为线性pcm编码
        header[21] = 0;
        // Only the low byte of the channel count is written; the next byte stays 0.
        header[22] = (byte) channels;
        header[23] = 0;  //存储通道数

        header[24] = (byte) (longSampleRate & 0xff);  //存储sample_rate采样率
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);

        header[28] = (byte) (byteRate & 0xff);//  byte_rate 每秒字节数
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        // Bytes per frame: 2 bytes for each channel of a 16-bit sample.
        header[32] = (byte) (channels * 16 / 8);  // block align  表明了每次采样所需要的字节
        header[33] = 0;

        header[34] = 16;    //bits_per_sample   表示每次采样得到的比特数
        header[35] = 0;
        header[36] = 'd'; //  data 标志位
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        header[40] = (byte) (totalAudioLen & 0xff);  // totalAudioLen 表示data chunk 的长度
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

        out.write(header, 0, 44); // 写头部信息
    }

}
