package unnamed;

import com.alibaba.dingpaas.aim.AIMCompleteListener;
import com.alibaba.dingpaas.base.DPSError;

/**
 * Hands the SDK's answer to a hide call on to the app's callback; the tag labels the failure log.
 */
public class HideConversationCallback implements AIMCompleteListener {
    public final ResultCallback callback;
    public String tag;

    public HideConversationCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

    @Override
    public void onFailure(DPSError error) {
        AudioLoadException e = new AudioLoadException(error);
        Logger.e("IMService", tag + " fail, " + e);
        callback.onFailure(e);
    }
}
