/*
 * Answers JavaScript's question of whether audio recording works. It needs the bridge, a live
 * context and callback parameters. It then asks the record service found through ServiceLocator
 * and calls back with the action name and an isCanUse flag.
 */
package unnamed;

import com.valdevia.android.record.api.IRecordService;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 @description JS调用，检测是否录音权限正常
 */
public class AudioRecordCheckAction extends JsAction {

    public AudioRecordCheckAction() {
    }

    @Override
    public void execute(JSONObject params, JsActionParams jsActionParams) throws JSONException {

        JavaScriptMethods jsMethods = getJavaScriptMethods();
        if (null == jsMethods) return;
        JsActionContext context = jsMethods.getJsActionContext();
        // Any of these checks failing ends the call with no callback at all.
        if(null==context || !context.isAlive()|| jsActionParams==null){
            return;
        }
        IRecordService service  = (IRecordService) ServiceLocator.getService(IRecordService.class);
        boolean isCanUse = service.isAudioRecordCanUse();
        try {
            JSONObject result = new JSONObject();
            result.put("_action", jsActionParams.action);
            result.put("isCanUse", isCanUse);
            jsMethods.callJs(jsActionParams.callbackId, result.toString());
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
