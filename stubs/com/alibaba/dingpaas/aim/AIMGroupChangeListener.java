package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * Stand-in for the AIM SDK's listener of changes to groups.
 */
public interface AIMGroupChangeListener {
    void onGroupTitleChanged(ArrayList<AIMConversation> conversations);

    void onGroupDismissed(ArrayList<String> cids);

    void onGroupKicked(ArrayList<String> cids);

    void onGroupMemberCountChanged(ArrayList<AIMConversation> conversations);

    void onGroupAdminChanged(ArrayList<AIMConversation> conversations);

    void onGroupOwnerChanged(ArrayList<AIMConversation> conversations);

    void onGroupIconChanged(ArrayList<AIMConversation> conversations);

    void onGroupSilenceAllChanged(ArrayList<AIMConversation> conversations);

    void onGroupSilencedStatusChanged(ArrayList<AIMConversation> conversations);

    void onGroupSilencedEndtimeChanged(ArrayList<AIMConversation> conversations);

    void onGroupMemberRoleChanged(AIMGroupRoleChangedNotify notify);

    void onGroupMemberLimitChanged(ArrayList<AIMConversation> conversations);

    void onGroupMemberPermissionsChanged(ArrayList<AIMConversation> conversations);

    void onGroupAnnouncementChanged(String cid, AIMGroupAnnouncement announcement);
}
