/*
 * Plain holder of the settings for one recognition or wake-up session, set and read directly
 * through public fields.
 */
package unnamed;

/**
 * 一次识别或唤醒的参数: 中间结果、标点、语音检测 (及其首尾静音毫秒数) 与唤醒词
 */
public class NuiConfig {
    public boolean intermediateResult;
    public boolean punctuationPrediction;
    public boolean voiceDetection;
    public int maxStartSilence;
    public int maxEndSilence;
    public String wakeupName;
}
