/*
 * One share panel entry: an InnerShareType code paired with the icon resource id and label shown
 * for it. All fields are final, so an item cannot change once built.
 */
package com.valdevia.android.share.api.entity;

/**
 * 分享面板的一项: 入口类型码与它的图标和文字
 */
public class ShareItem {
    public final int type;
    public final ActionItem actionItem;

    public ShareItem(int type, ActionItem actionItem) {
        this.type = type;
        this.actionItem = actionItem;
    }

    public static class ActionItem {
        public final int drawableId;
        public final String text;

        public ActionItem(int drawableId, String text) {
            this.drawableId = drawableId;
            this.text = text;
        }
    }
}
