/*
 * Parses one TTS interrupt rule from JSON into public fields that a TTS manager applies when it
 * rewrites text.
 */
package com.valdevia.android.tts.api.bean;

import org.json.JSONObject;

/**
 * 一条插播规则: position 0 把 originMsg 换成 targetMsg; 1 / 2 在第 soundCount 条播报前 / 后加上 targetMsg
 */
public class InterruptSDKTTS {
    /**
     * Defaults to -1, so a rule built without parse is also inactive.
     */
    public int position = -1;
    public String originMsg = "";
    public String targetMsg = "";
    public int soundCount;

    /** 解析不了的规则 position 为 -1, 不会生效 */
    public static InterruptSDKTTS parse(String json) {
        InterruptSDKTTS rule = new InterruptSDKTTS();
        try {
            JSONObject obj = new JSONObject(json);
            // A JSON object with no "position" key also gets -1, so it is ignored like a malformed
            // rule.
            rule.position = obj.optInt("position", -1);
            rule.originMsg = obj.optString("originMsg");
            rule.targetMsg = obj.optString("targetMsg");
            rule.soundCount = obj.optInt("soundCount");
        } catch (Exception e) {
            // Only the JSONObject constructor can throw here, because opt calls never do, so the
            // strings keep their empty defaults.
            rule.position = -1;
        }
        return rule;
    }
}
