package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the AIM SDK's message bean.
 */
public class AIMMessage {
    public String cid;
    public String localid;
    public String mid;
    public DPSUserId sender;
    public ArrayList<DPSUserId> receivers;
    public long createdAt;
    public int unreadCount;
    public boolean isRead;
    public AIMMsgSendStatus status;
    public AIMMsgContent content;
    public boolean isRecall;
    public AIMMsgRecallFeature recallFeature;
    public HashMap<String, String> extension = new HashMap<>();
    public HashMap<String, String> localExtension = new HashMap<>();
}
