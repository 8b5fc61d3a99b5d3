/*
 * Base for share actions. The context and toasts come from the AppInfoProvider held by
 * ShareServiceImpl. notifyResult logs every result and also passes it to statusCallback when one
 * is set. onResult only calls notifyResult, which leaves a subclass a point to hook in.
 */
package unnamed;

import android.content.Context;

import com.valdevia.android.share.api.callback.ShareStatusCallback;

/**
 * 分享动作的基类: 宿主信息 (上下文, 提示) 取自分享模块的配置, 结果交给分享状态回调
 */
public abstract class ShareBase {
    public static final String TAG = "ShareBase";

    /** 结果的接收者; 为空时结果只记日志 */
    public ShareStatusCallback statusCallback;

    /** 分享入口的类型码 (见 InnerShareType) */
    public abstract int getType();

    /**
     * Looked up on every call, so it always reflects the config ShareServiceImpl holds at that
     * moment.
     */
    public static AppInfoProvider getAppConfig() {
        return ShareServiceImpl.getInstance().getAppConfig();
    }

    public Context getContext() {
        return getAppConfig().getApplication();
    }

    public void showToast(String text) {
        getAppConfig().showToast2(text);
    }

    public void showMessage(String text) {
        getAppConfig().showLongToast2(text);
    }

    public void logError(String msg) {
        Logger.e(TAG, msg);
    }

    /** code 0 成功, 其它为失败码 */
    public void notifyResult(String msg, int code) {
        // The result is logged even when no callback is set.
        Logger.d(TAG, "share " + getType() + " result " + code + ": " + msg);
        if (statusCallback != null) {
            statusCallback.onFinish(getType(), code);
        }
    }

    public void onResult(String msg, int code) {
        notifyResult(msg, code);
    }
}
