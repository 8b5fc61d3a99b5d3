/*
 * Base type for per-entry share content. The callback returns the subclass that matches the entry,
 * such as LinkParam for copy link (6) or DingDingParam for DingTalk (11).
 */
package com.valdevia.android.share.api.entity;

import android.graphics.Bitmap;

/**
 * 调用方给出的分享内容
 */
public class ShareParam {

    /** 复制链接 (6) 的内容 */
    public static class LinkParam extends ShareParam {
        public String url;
    }

    public static class DingDingParam extends ShareParam {
        public boolean needToShortUrl;
        public String content;
        public String url;
        public String title;
        public String imgUrl;
        public Bitmap imgBitmap;
        public String imgPath;
        public int sendType;
    }
}
