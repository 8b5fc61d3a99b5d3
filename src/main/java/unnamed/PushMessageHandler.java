/*
 * Handler contract for a push data message; it receives the context, the message and the callback
 * service.
 */
package unnamed;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public interface PushMessageHandler {
    public void onMessage(Context context, BaseMode message, IDataMessageCallBackService callBack);
}
