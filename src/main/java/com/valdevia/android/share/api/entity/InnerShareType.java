package com.valdevia.android.share.api.entity;

/**
 * 可见入口的类型码: 0 短信, 1 邮件, 2 汽车, 3 微信, 4 朋友圈, 5 微博, 6 复制链接, 7 更多, 8 QQ 好友,
 * 9 QQ 空间, 10 其它汽车, 11 钉钉
 */
public class InnerShareType {
    public int[] visibleEntries;

    public void setVisibleEntries(int[] entries) {
        visibleEntries = entries;
    }

    public int[] getVisibleEntries() {
        return visibleEntries;
    }
}
