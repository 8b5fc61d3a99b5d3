package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;

/**
 * Stand-in for the AIM SDK's conversation bean, as the in-memory store of AIMManager keeps it.
 */
public class AIMConversation {
    public String cid;
    public AIMConvType type;
    public String bizType;
    public String title;
    public ArrayList<DPSUserId> userids = new ArrayList<>();
    public int memberCount;
    public int unreadCount;
    public long topRank;
    public long modifyTime;
    public AIMMessage lastMsg;
}
