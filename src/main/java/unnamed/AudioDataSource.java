package unnamed;

/**
 * 决策所需的录音: 某时间段内的 PCM 采样, 及临时文件目录
 */
public interface AudioDataSource {

    short[] getAudioData(long start, long end);

    String getCacheDir();
}
