package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;

/**
 * Stand-in for the AIM SDK's group service, over the in-memory store of its AIMManager. Member
 * changes reach the member listeners and, as a new member count, the group listeners.
 */
public class AIMGroupService {
    private final AIMManager manager;

    AIMGroupService(AIMManager manager) {
        this.manager = manager;
    }

    /**
     * The logged-in user creates the group and joins it as owner.
     */
    public void createGroupConversation(AIMGroupCreateGroupConvParam param, AIMGroupCreateGroupConvListener listener) {
        if (param == null || param.members == null || param.members.isEmpty()) {
            listener.onFailure(new DPSError(400, "a group needs members."));
            return;
        }
        AIMConversation conversation;
        synchronized (manager) {
            ArrayList<AIMGroupMember> members = new ArrayList<>();
            String cid = "group:" + manager.nextSequence();
            members.add(member(cid, manager.user, AIMGroupRole.Type.GROUP_ROLE_OWNER, param.ownerNick));
            for (AIMGroupUserInfo info : param.members) {
                members.add(member(cid, info.uid, AIMGroupRole.Type.GROUP_ROLE_NORMAL, info.nickName));
            }
            manager.members.put(cid, members);
            conversation = manager.addConversation(cid, AIMConvType.CONV_TYPE_GROUP, uids(members));
            conversation.title = param.title;
            conversation.bizType = param.bizType;
        }
        listener.onSuccess(conversation);
    }

    public void addMembers(AIMGroupJoin join, AIMCompleteListener listener) {
        synchronized (manager) {
            ArrayList<AIMGroupMember> members = manager.members.get(join.cid);
            if (members == null) {
                listener.onFailure(new DPSError(404, "group not found: " + join.cid));
                return;
            }
            ArrayList<AIMGroupMember> added = new ArrayList<>();
            for (AIMGroupUserInfo info : join.users) {
                if (find(members, info.uid.uid) == null) {
                    added.add(member(join.cid, info.uid, AIMGroupRole.Type.GROUP_ROLE_NORMAL, info.nickName));
                }
            }
            members.addAll(added);
            for (AIMGroupMemberChangeListener l : manager.memberListeners) {
                l.onAddedMembers(added);
            }
            countChanged(join.cid, members);
        }
        listener.onSuccess();
    }

    public void removeMembers(AIMGroupKick kick, AIMCompleteListener listener) {
        synchronized (manager) {
            ArrayList<AIMGroupMember> members = manager.members.get(kick.cid);
            if (members == null) {
                listener.onFailure(new DPSError(404, "group not found: " + kick.cid));
                return;
            }
            ArrayList<AIMGroupMember> removed = new ArrayList<>();
            for (AIMGroupUserInfo info : kick.users) {
                AIMGroupMember member = find(members, info.uid.uid);
                if (member != null) {
                    members.remove(member);
                    removed.add(member);
                }
            }
            for (AIMGroupMemberChangeListener l : manager.memberListeners) {
                l.onRemovedMembers(removed);
            }
            countChanged(kick.cid, members);
        }
        listener.onSuccess();
    }

    public void addGroupChangeListener(AIMGroupChangeListener listener) {
        manager.groupChangeListeners.add(listener);
    }

    public void removeGroupChangeListener(AIMGroupChangeListener listener) {
        manager.groupChangeListeners.remove(listener);
    }

    public void addGroupMemberChangeListener(AIMGroupMemberChangeListener listener) {
        manager.memberListeners.add(listener);
    }

    public void removeGroupMemberChangeListener(AIMGroupMemberChangeListener listener) {
        manager.memberListeners.remove(listener);
    }

    private void countChanged(String cid, ArrayList<AIMGroupMember> members) {
        AIMConversation conversation = manager.conversations.get(cid);
        conversation.userids = uids(members);
        conversation.memberCount = members.size();
        for (AIMGroupChangeListener l : manager.groupChangeListeners) {
            l.onGroupMemberCountChanged(AIMManager.list(conversation));
        }
    }

    private static AIMGroupMember member(String cid, DPSUserId uid, AIMGroupRole.Type role, String nick) {
        AIMGroupMember member = new AIMGroupMember();
        member.cid = cid;
        member.uid = uid;
        member.role = new AIMGroupRole(role);
        member.createdAt = System.currentTimeMillis();
        member.groupNick = nick;
        return member;
    }

    private static AIMGroupMember find(ArrayList<AIMGroupMember> members, String uid) {
        for (AIMGroupMember member : members) {
            if (member.uid.uid.equals(uid)) {
                return member;
            }
        }
        return null;
    }

    private static ArrayList<DPSUserId> uids(ArrayList<AIMGroupMember> members) {
        ArrayList<DPSUserId> uids = new ArrayList<>();
        for (AIMGroupMember member : members) {
            uids.add(member.uid);
        }
        return uids;
    }
}
