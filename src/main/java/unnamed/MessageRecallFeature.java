/*
 * Converts the SDK's message recall info into a local recall type and code, and writes them to a
 * JSON object for callers.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMMsgRecallFeature;
import com.alibaba.dingpaas.aim.AIMMsgRecallType;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRecallFeature {
    /**
     * Stays unknown when the SDK object or its operator type is null.
     */
    public RecallType recallType = RecallType.RECALL_TYPE_UNKNOWN;
    public String code;


    public MessageRecallFeature(AIMMsgRecallFeature aimFeature) {
        if (aimFeature != null) {
            AIMMsgRecallType recallType = aimFeature.getOperatorType();
            if (recallType != null) {
                this.recallType = RecallType.fromValue(recallType.getValue());
            }

            this.code = aimFeature.code;
        }
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("recallType", recallType.getValue());
            // A null or empty code is written as an empty string, so both keys are present in the
            // output.
            object.put("code", TextUtils.isEmpty(code) ? "" : code);
        } catch (JSONException e) {
            Logger.e("IMMessageRecallFeature", "toJSONObject error: " + e.getMessage());
        }
        return object;
    }
}
