package unnamed;

/**
 * 录音 PCM 接收者; length 为 16 bit 采样数
 */
public interface PcmConsumer2 {

    void onPcmData(byte[] pcm, int length);
}
