/*
 * Wraps the WeChat open SDK. init must run first, because every other method uses api. sendReq
 * keeps the callback under the request's transaction. handleIntent passes the callback activity's
 * intent to the SDK, which calls onResp, and onResp looks the callback up by the same transaction.
 * The callbacks map is guarded by this object's lock.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdevia.android.share.api.callback.IWxShareCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信开放平台的封装: 发送分享请求与拉起小程序; 微信回调页 (wxapi.WXEntryActivity) 送回的结果按
 * transaction 交给发请求时的回调
 */
public class MiniProgramHelper implements IWXAPIEventHandler {
    /** 可以分享到朋友圈的最低微信 API 版本 */
    public static final int TIMELINE_SUPPORTED_API = 0x21020001;

    /**
     * Null until init, and init replaces it on each call.
     */
    public IWXAPI api;
    public final Map<String, IWxShareCallBack> callbacks = new HashMap<>();

    public void init(Application application, String appKey) {
        api = WXAPIFactory.createWXAPI(application, appKey);
    }

    public boolean isWxAppInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isSupportCircleShare() {
        // An installed app reporting an API level at or above TIMELINE_SUPPORTED_API can share to
        // the timeline.
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_API;
    }

    public synchronized boolean sendReq(BaseReq req, IWxShareCallBack callBack) {
        // A request the SDK refuses stores no callback, so a response can never reach it; the
        // caller has to report the failure.
        if (!api.sendReq(req)) {
            return false;
        }
        if (callBack != null) {
            // The transaction is the lookup key, so a request that reuses a transaction replaces
            // the earlier callback.
            callbacks.put(req.transaction, callBack);
        }
        return true;
    }

    /** type: 小程序版本 (0 正式, 1 开发, 2 体验) */
    public void launchMiniProgram(String userName, String path, int type, IWxShareCallBack callBack) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        req.transaction = WechatShareHelper.buildTransactionId("launchMiniProgram", false);
        // A refused launch is reported at once with -1, under the same transaction the request
        // carried.
        if (!sendReq(req, callBack) && callBack != null) {
            callBack.onFinish(-1, "launch failed", req.transaction);
        }
    }

    public void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        IWxShareCallBack callBack;
        synchronized (this) {
            // The callback is removed under the lock and called outside it. A second response with
            // the same transaction finds nothing, so each stored callback fires once.
            callBack = callbacks.remove(resp.transaction);
        }
        if (callBack != null) {
            callBack.onFinish(resp.errCode, resp.errStr, resp.transaction);
        }
    }
}
