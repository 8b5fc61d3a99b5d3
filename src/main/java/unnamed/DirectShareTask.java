/*
 * Runs one share for a ShareData. share(type) asks the caller's callback for that entry's param,
 * picks the matching helper, and sets itself as the helper's status callback so that failures pass
 * back through onFinish. For WeChat it also joins CompleteDispatcher's listeners, and onComplete
 * reports the later result under the stored type; onFinish leaves that list first, so a failed
 * WeChat share is not also reported by the dispatcher.
 */
package unnamed;

import com.valdevia.android.share.api.callback.ShareStatusCallback;
import com.valdevia.android.share.api.entity.ShareData;
import com.valdevia.android.share.api.entity.ShareParam;

/**
 * 分享到一个入口: 从调用方取该入口的内容, 交给该入口的分享动作 (微信 3/4, 复制链接 6, 钉钉 11); 没有分享动作的
 * 入口回报 -1. 同步的失败经 onFinish 回报; 微信与钉钉的结果在回调页送回后回报
 */
public class DirectShareTask implements ShareStatusCallback, CompletionListener2 {
    public final ShareData shareData;
    public final ShareStatusCallback callback;
    /**
     * Set by share and read by onComplete, which receives no type of its own.
     */
    public int type;

    public DirectShareTask(ShareData shareData, ShareStatusCallback callback) {
        this.shareData = shareData;
        this.callback = callback;
    }

    /** 分享到唯一的可见入口 */
    public void execute() {
        // An empty entry array would throw here.
        share(shareData.shareType.getVisibleEntries()[0]);
    }

    public void share(int type) {
        this.type = type;
        ShareParam param = callback.getShareParam(type);
        // Both the entry number and the matching param class must agree; a mismatch falls through
        // to the -1 report.
        if ((type == 3 || type == 4) && param instanceof ShareData.WechatParam) {
            // For example, type 4 forces sendType 1, while type 3 turns a 1 into 0 and keeps any
            // other value.
            ShareData.WechatParam wechatParam = (ShareData.WechatParam) param;
            // 入口决定发到聊天还是朋友圈
            if (type == 4) {
                wechatParam.sendType = 1;
            } else if (wechatParam.sendType == 1) {
                wechatParam.sendType = 0;
            }
            WechatShareHelper helper = new WechatShareHelper(wechatParam);
            helper.statusCallback = this;
            // Only the WeChat path joins the dispatcher; DingDing reports through shareCallback,
            // and the link copy reports through its status callback.
            CompleteDispatcher.getInstance().listeners.add(this);
            helper.share();
        } else if (type == 11 && param instanceof ShareParam.DingDingParam) {
            DingDingShare dingDingShare = new DingDingShare(DingDingShare.convertParam((ShareParam.DingDingParam) param));
            dingDingShare.statusCallback = this;
            dingDingShare.shareCallback = (errCode, errStr) -> callback.onFinish(11, errCode);
            dingDingShare.share();
        } else if (type == 6 && param instanceof ShareParam.LinkParam) {
            CopyLinkAction copyLink = new CopyLinkAction(((ShareParam.LinkParam) param).url, true);
            copyLink.statusCallback = this;
            copyLink.copyStoredText();
        } else {
            callback.onFinish(type, -1);
        }
    }

    @Override
    public ShareParam getShareParam(int type) {
        return callback.getShareParam(type);
    }

    /** 同步的失败: 不再等微信的结果 */
    @Override
    public void onFinish(int type, int resultCode) {
        CompleteDispatcher.getInstance().listeners.remove(this);
        callback.onFinish(type, resultCode);
    }

    /** 微信送回的结果 (CompleteDispatcher 通知后清空监听) */
    @Override
    public void onComplete(int status, String result) {
        callback.onFinish(type, status);
    }
}
