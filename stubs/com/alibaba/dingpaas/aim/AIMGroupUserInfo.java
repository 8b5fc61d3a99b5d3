package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.HashMap;

/**
 * Stand-in for the AIM SDK's bean of a user joining or leaving a group.
 */
public class AIMGroupUserInfo {
    public DPSUserId uid;
    public String nickName;
    public HashMap<String, String> extension;

    public AIMGroupUserInfo() {
    }

    public AIMGroupUserInfo(DPSUserId uid, String nickName, HashMap<String, String> extension) {
        this.uid = uid;
        this.nickName = nickName;
        this.extension = extension;
    }
}
