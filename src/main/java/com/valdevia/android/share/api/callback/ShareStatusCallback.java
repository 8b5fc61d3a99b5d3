package com.valdevia.android.share.api.callback;

import com.valdevia.android.share.api.entity.ShareParam;

/**
 * 一次分享的调用方: 给出所选入口的分享内容, 收到它的结果
 */
public interface ShareStatusCallback {

    /**
     * 入口 type 的分享内容: 微信 (3) 与朋友圈 (4) 为 ShareData.WechatParam, 钉钉 (11) 为
     * ShareParam.DingDingParam
     */
    ShareParam getShareParam(int type);

    /** 入口 type 的结果: 0 成功, 其它为失败码 */
    void onFinish(int type, int resultCode);
}
