/*
 * Opens the share panel from a page script through IShareService, with WeChat, moments, DingTalk
 * and link entries visible. The panel calls getShareParam with the chosen entry's type to build
 * that entry's parameters from the script's params. It then calls onFinish, which sends the result
 * back to the page.
 */
package unnamed;

import android.app.Activity;

import com.valdevia.android.share.api.IShareService;
import com.valdevia.android.share.api.callback.ShareStatusCallback;
import com.valdevia.android.share.api.entity.ShareData;
import com.valdevia.android.share.api.entity.ShareParam;
import com.valdevia.android.share.api.entity.ShareType;

import org.json.JSONObject;

/**
 * Shares the page's link ("title", "content", "url", "imgUrl") through the share panel: WeChat,
 * moments, DingTalk and copy link. Answers {type, code} with the entry's result (0 shared).
 */
public class ShareAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Activity activity = getActivity();
        // Without an activity no panel is shown and the script gets no reply.
        if (activity == null) {
            return;
        }
        ShareType types = new ShareType();
        types.isWxVisible = true;
        types.isWxCircleVisible = true;
        types.isDingDingVisible = true;
        types.isLinkVisible = true;
        types.panelTitle = params.optString("panelTitle");
        ServiceLocator.getService(IShareService.class).share(new HostBridge(activity), types, new ShareStatusCallback() {
            @Override
            public ShareParam getShareParam(int type) {
                String url = params.optString("url");
                // Type 11 builds a DingTalk parameter with title, content, url and image, and type
                // 6 builds a link parameter with only the url. Every other type falls through to a
                // WeChat parameter, which carries no image.
                if (type == 11) {
                    ShareParam.DingDingParam param = new ShareParam.DingDingParam();
                    param.title = params.optString("title");
                    param.content = params.optString("content");
                    param.url = url;
                    param.imgUrl = params.optString("imgUrl");
                    return param;
                } else if (type == 6) {
                    ShareParam.LinkParam param = new ShareParam.LinkParam();
                    param.url = url;
                    return param;
                }
                ShareData.WechatParam param = new ShareData.WechatParam();
                param.title = params.optString("title");
                param.content = params.optString("content");
                param.url = url;
                return param;
            }

            @Override
            public void onFinish(int type, int resultCode) {
                // Answers the script with the entry type and the result code the panel reports.
                reply(jsParams, "type", type, "code", resultCode);
            }
        });
    }
}
