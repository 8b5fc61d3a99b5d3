/*
 * Shares a web link to DingTalk. share() checks that the client is installed, that its API is
 * supported and that the configured URL is non-empty. shareUrl() then builds a webpage media
 * message from the DingDingParam fields and hands it to the request handler obtained from the
 * ShareServiceImpl singleton. Failed preconditions are reported through notifyResult with code -2,
 * and a rejected send with code -1. The handler is looked up once in the constructor, so the
 * service's app config and activity must already be available when the object is built.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.valdevia.android.share.api.callback.IDDShareCallback;
import com.valdevia.android.share.api.entity.ShareData;
import com.valdevia.android.share.api.entity.ShareParam;
import com.valdevia.share.core.R;

public class DingDingShare extends ShareBase {
    public final ShareData.DingDingParam dingParam;
    /**
     * Resolved once at construction from the current activity and used for the install and API
     * checks as well as for sending.
     */
    public final ShareRequestHandler ddApi;

    public DingDingShare(ShareData.DingDingParam param) {
        this.dingParam = param;
        ShareServiceImpl shareManager = ShareServiceImpl.getInstance();
        ddApi = shareManager.getPanelHelper(shareManager.getAppConfig().getActivity());
    }
    /**
     * Passed with every request in sendRequest; it stays null unless a caller assigns it before
     * sharing.
     */
    public IDDShareCallback shareCallback;

    public static boolean isDebugMode() {
        return ShareServiceImpl.getInstance().getAppConfig().isDebug();
    }

    /**
     * Field-by-field copy from the ShareParam shape into the ShareData shape; the bitmap is
     * assigned by reference, not duplicated.
     */
    public static ShareData.DingDingParam convertParam(ShareParam.DingDingParam old) {
        final ShareData.DingDingParam param = new ShareData.DingDingParam();
        param.needToShortUrl = old.needToShortUrl;
        param.content = old.content;
        param.url = old.url;
        param.title = old.title;
        param.imgUrl = old.imgUrl;
        param.imgBitmap = old.imgBitmap;
        param.imgPath = old.imgPath;
        param.sendType = old.sendType;
        return param;
    }

    public static void logDebug(String msg, Object... args){
        if (!isDebugMode())return;
        try {
            String.format(msg, args);
        } catch (Exception e) {
        }
    }
    public final boolean sendRequest(BaseReq msg) {
        return ddApi.handleRequest(msg, shareCallback);
    }
    public boolean shareWebpage(String url, String title, String description, String thumbUrl, Bitmap thumb) {
        DDWebpageMessage webpageObject = new DDWebpageMessage();
        // An empty URL or thumb URL leaves that message field at its default instead of setting an
        // empty string.
        if(!TextUtils.isEmpty(url))webpageObject.mUrl = url;

        DDMediaMessage msg = new DDMediaMessage();
        msg.mMediaObject = webpageObject;
        msg.mTitle = title;
        msg.mContent = description;
        if(!TextUtils.isEmpty(thumbUrl))msg.mThumbUrl = thumbUrl;
        // A supplied bitmap is attached in addition to any thumb URL.
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = msg;

        return sendRequest(req);
    }
    @Override
    public int getType() {
        return 11;
    }

    public void share() {
        // Checks run in the order install, API support, URL, so the first one that fails decides
        // the message; each failure reports code -2 and stops.
        boolean dingDingInstalled = ddApi.isDDInstalled();
        Context context = getContext();
        String tips;
        if (!dingDingInstalled) {
            tips = context.getString(R.string.share_pls_install_dingding);
            logError(tips);
            notifyResult(tips, -2);
            return;
        }
        boolean supportApi = ddApi.isSupportAPI();
        if(!supportApi) {
            tips = context.getString(R.string.share_check_dingding_version);
            logError(tips);
            notifyResult(tips, -2);
            return;
        }
        if(TextUtils.isEmpty(dingParam.url)){
            showToast("钉钉分享链接不能为空");
            notifyResult("share url is null", -2);
            return;
        }
        shareUrl(dingParam.url);
    }

    public final void shareUrl(String weblink) {
        Context context = getContext();
        // Only the argument's emptiness is checked here; the message itself is built from
        // dingParam's url, title, content and image fields.
        if (TextUtils.isEmpty(weblink)) {
            showToast(context.getString(R.string.email_share_get_content_failed));
            notifyResult("url is null", -1);
            return;
        }
        boolean successful = shareWebpage(dingParam.url, dingParam.title, dingParam.content, dingParam.imgUrl, dingParam.imgBitmap);
        // A false return from the handler is shown as a toast and reported with code -1; success
        // reports nothing here.
        if (!successful) {
            final String tips = context.getString(R.string.puberr);
            showToast(tips);
            notifyResult(tips, -1);
        }
    }
}
