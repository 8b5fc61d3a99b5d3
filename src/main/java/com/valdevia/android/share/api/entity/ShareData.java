/*
 * Describes one share request: the visible entries as InnerShareType codes, whether to skip the
 * panel, and the panel title, with nested types for per-entry content. WechatParam extends
 * ShareParam, so ShareStatusCallback.getShareParam can return it for entries 3 and 4.
 */
package com.valdevia.android.share.api.entity;

import android.graphics.Bitmap;

/**
 * 一次分享: 可见入口、是否直接分享、面板标题, 以及各入口的分享内容
 */
public class ShareData {
    public boolean shareDirect;
    public InnerShareType shareType;
    public String panelTitle;

    /**
     * Has the same fields as ShareParam.DingDingParam but does not extend ShareParam, so
     * getShareParam cannot return it.
     */
    public static class DingDingParam {
        public boolean needToShortUrl;
        public String content;
        public String url;
        public String title;
        public String imgUrl;
        public Bitmap imgBitmap;
        public String imgPath;
        public int sendType;
    }

    /**
     * 微信分享内容. shareSubType: 0 网页, 1 文字, 2 图片 (原图作缩略图), 3 图片文件, 4 图片 (150x150
     * 缩略图), 5 小程序; sendType: 0 聊天, 1 朋友圈
     */
    public static class WechatParam extends ShareParam {
        public int shareSubType;
        public String title;
        public String content;
        public Bitmap imgBitmap;
        public String url;
        public int sendType;
        public String bigBitmapPath;
        public int wxMiniprogramType;
        public String wxMiniprogramUserName;
        public String wxMiniprogramPath;

        public int getSendType() {
            return sendType;
        }
    }
}
