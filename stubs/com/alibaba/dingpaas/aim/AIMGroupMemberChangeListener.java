package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * Stand-in for the AIM SDK's listener of members added to, removed from or updated in groups.
 */
public interface AIMGroupMemberChangeListener {
    void onAddedMembers(ArrayList<AIMGroupMember> members);

    void onRemovedMembers(ArrayList<AIMGroupMember> members);

    void onUpdatedMembers(ArrayList<AIMGroupMember> members);
}
