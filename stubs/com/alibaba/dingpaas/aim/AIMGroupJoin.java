package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * Stand-in for the AIM SDK's parameter to add users to a group.
 */
public class AIMGroupJoin {
    public String cid;
    public String comment;
    public ArrayList<AIMGroupUserInfo> users;

    public AIMGroupJoin(String cid, String comment, ArrayList<AIMGroupUserInfo> users) {
        this.cid = cid;
        this.comment = comment;
        this.users = users;
    }
}
