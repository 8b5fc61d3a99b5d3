package com.alibaba.dingpaas.aim;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the AIM SDK's parameter to create a group conversation; the creator joins as owner.
 */
public class AIMGroupCreateGroupConvParam {
    public ArrayList<AIMGroupUserInfo> members;
    public String title;
    public String introduction;
    public String announcement;
    public HashMap<String, String> ext;
    public String icon;
    public String bizType;
    public String ownerNick;
    public String requestId;

    public AIMGroupCreateGroupConvParam(ArrayList<AIMGroupUserInfo> members, String title, String introduction,
                                        String announcement, HashMap<String, String> ext, String icon,
                                        String bizType, String ownerNick, String requestId) {
        this.members = members;
        this.title = title;
        this.introduction = introduction;
        this.announcement = announcement;
        this.ext = ext;
        this.icon = icon;
        this.bizType = bizType;
        this.ownerNick = ownerNick;
        this.requestId = requestId;
    }
}
