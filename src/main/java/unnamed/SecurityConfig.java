/*
 * Holds security settings parsed from a JSON string, with int flags where only the value 1 means
 * on.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 安全配置信息
 **/
public class SecurityConfig {

    /**
     * 数据更新周期
     */
    public int updateTime = 3600;

    /**
     * 安全录音时长
     */
    public int audioRecordLength;

    /**
     * 错误日志关闭标记，1 表示关闭
     */
    public int errorLogClose;

    /**
     * Android 端 MM 限制
     */
    public long mmLimitAnd;

    /**
     * 安全总开关，1 表示开启
     */
    public int securityEnable;

    /**
     * ASR 录音时长
     */
    public int asrAudioRecordLength;

    /**
     * MM 控制开关，1 表示开启
     */
    public int mmControl;

    /**
     * optInt and optLong return 0 for missing or non-numeric keys, so an absent key overwrites the
     * field default with 0. For example, a valid object without "securityUpdateTime" sets
     * updateTime from 3600 to 0.
     */
    public static SecurityConfig fromJson(String json) {
        SecurityConfig config = new SecurityConfig();
        try {
            JSONObject jObject = new JSONObject(json);
            config.securityEnable = jObject.optInt("securityEnable");
            config.audioRecordLength = jObject.optInt("securityAudioRecordLength");
            config.asrAudioRecordLength = jObject.optInt("asrAudioRecordLength");
            config.mmControl = jObject.optInt("securityMMControl");
            config.mmLimitAnd = jObject.optLong("securityMMLimitAnd");
            jObject.optLong("securityMMLimitIos");
            config.updateTime = jObject.optInt("securityUpdateTime");
            config.errorLogClose =  jObject.optInt("securityErrorLogClose");
        } catch (Exception e) {
            // error，use default config
        }

        // If the string is not a parsable JSON object, the constructor throws before any field is
        // set, so the defaults are returned: updateTime 3600 and every other field 0.
        return config;
    }

    public boolean isErrorLogClosed() {
        // Only exactly 1 counts as closed; values such as 2 or -1 read as open, as in the two
        // checks below.
        return this.errorLogClose == 1;
    }

    public boolean isSecurityEnabled() {
        return this.securityEnable == 1;
    }

    public boolean isMmControlEnabled() {
        return this.mmControl == 1;
    }
}
