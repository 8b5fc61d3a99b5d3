package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

/**
 * Stand-in for the AIM SDK's group member bean.
 */
public class AIMGroupMember {
    public String cid;
    public DPSUserId uid;
    public AIMGroupRole role;
    public long createdAt;
    public String groupNick;
}
