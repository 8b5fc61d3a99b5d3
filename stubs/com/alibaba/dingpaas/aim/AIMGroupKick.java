package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * Stand-in for the AIM SDK's parameter to remove users from a group.
 */
public class AIMGroupKick {
    public String cid;
    public String comment;
    public ArrayList<AIMGroupUserInfo> users;

    public AIMGroupKick(String cid, String comment, ArrayList<AIMGroupUserInfo> users) {
        this.cid = cid;
        this.comment = comment;
        this.users = users;
    }
}
