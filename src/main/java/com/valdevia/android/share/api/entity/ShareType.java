/*
 * Flags set by the caller: twelve booleans that each show or hide one share entry, the
 * direct-share switch, and the panel's title.
 */
package com.valdevia.android.share.api.entity;

/**
 * 调用方要显示的分享入口
 */
public class ShareType {
    public boolean isSmsVisible;
    public boolean isEmailVisible;
    public boolean isCarVisible;
    public boolean isCarOtherVisible;
    public boolean isWxVisible;
    public boolean isWxCircleVisible;
    public boolean isSinaVisible;
    public boolean isLinkVisible;
    public boolean isMoreVisible;
    public boolean isQQFriendVisible;
    public boolean isQQZoneVisible;
    public boolean isDingDingVisible;
    /** 只有一个入口时不显示面板, 直接分享 */
    public boolean isShareDirect;
    public String panelTitle;
}
