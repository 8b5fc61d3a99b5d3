/*
 * Adds one method to the share service contract that takes a share request and a callback and
 * returns a boolean.
 */
package unnamed;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.valdevia.android.share.api.IDDShareService;
import com.valdevia.android.share.api.callback.IDDShareCallback;

public interface ShareRequestHandler extends IDDShareService {
  boolean handleRequest(BaseReq req, IDDShareCallback callback);
}
