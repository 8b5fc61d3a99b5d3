/*
 * Wraps the DingTalk share API: init creates it, and handleRequest remembers the callback and
 * sends the request. When the DingTalk callback activity starts, onCreate lets the API parse its
 * intent with this object as handler. onResp(BaseResp) stores the response and asks the activity's
 * event to call back. onResp(Activity) then gives the stored code and message to the remembered
 * callback and closes the activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.valdevia.android.share.api.callback.IDDShareCallback;
import com.valdevia.android.share.api.callback.IDdApiEvent;

/**
 * 钉钉分享 SDK 的封装: 发送分享请求; 钉钉回调页 (ddshare.DDShareActivity) 收到的结果经回调页交给
 * 发请求时的回调, 然后关闭回调页
 */
public class SharePanelHelper implements ShareRequestHandler, IDDAPIEventHandler {
    public IDDShareApi ddShareApi;
    public IDDShareCallback callback;
    public IDdApiEvent apiEvent;
    public Activity callbackActivity;
    public BaseResp response;

    public void init(Activity activity, String appId, boolean testEnvironment) {
        // Must run before any other method, because until then ddShareApi is null.
        ddShareApi = DDShareApiFactory.createDDShareApi(activity.getApplicationContext(), appId, testEnvironment);
    }

    @Override
    public boolean isDDInstalled() {
        return ddShareApi.isDDAppInstalled();
    }

    @Override
    public boolean isSupportAPI() {
        return ddShareApi.isDDSupportAPI();
    }

    @Override
    public boolean handleRequest(BaseReq req, IDDShareCallback callback) {
        // Only the latest callback is kept, so a second request before a response replaces the
        // first.
        this.callback = callback;
        return ddShareApi.sendReq(req);
    }

    /** 回调页没有带来钉钉的结果时直接关闭 */
    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity, IDdApiEvent event) {
        apiEvent = event;
        callbackActivity = activity;
        if (!ddShareApi.handleIntent(activity.getIntent(), this)) {
            activity.finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        response = resp;
        apiEvent.onResp(callbackActivity);
    }

    @Override
    public void onReq(Activity activity) {
        activity.finish();
    }

    @Override
    public void onResp(Activity activity) {
        BaseResp resp = response;
        IDDShareCallback cb = callback;
        // Both fields are cleared before the callback runs, so a repeated response finds nothing
        // and can't call back twice.
        response = null;
        callback = null;
        if (resp != null && cb != null) {
            cb.onFinish(resp.mErrCode, resp.mErrStr);
        }
        activity.finish();
    }

    @Override
    public void finish(Activity activity) {
        // Only the stored activity clears the state, so finishing an older callback page leaves a
        // newer page's event in place.
        if (callbackActivity == activity) {
            apiEvent = null;
            callbackActivity = null;
        }
    }
}
