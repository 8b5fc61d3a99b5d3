package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the DingPaaS AIM SDK's manager: one user's IM session. It keeps the session's
 * conversations, group members and messages in memory, answers on the caller's thread and fires
 * the listeners registered with its services. The services are there only while a user is logged
 * in.
 */
public class AIMManager {
    final Map<String, AIMConversation> conversations = new LinkedHashMap<>();
    final Map<String, ArrayList<AIMGroupMember>> members = new HashMap<>();
    final Map<String, AIMMessage> messages = new HashMap<>();
    final CopyOnWriteArraySet<AIMConvListListener> convListListeners = new CopyOnWriteArraySet<>();
    final CopyOnWriteArraySet<AIMConvChangeListener> convChangeListeners = new CopyOnWriteArraySet<>();
    final CopyOnWriteArraySet<AIMGroupChangeListener> groupChangeListeners = new CopyOnWriteArraySet<>();
    final CopyOnWriteArraySet<AIMGroupMemberChangeListener> memberListeners = new CopyOnWriteArraySet<>();
    final CopyOnWriteArraySet<AIMMsgListener> msgListeners = new CopyOnWriteArraySet<>();
    private final AIMConvService convService = new AIMConvService(this);
    private final AIMGroupService groupService = new AIMGroupService(this);
    private final AIMMsgService msgService = new AIMMsgService(this);
    private final AIMMediaService mediaService = new AIMMediaService();
    DPSUserId user;
    private long sequence;

    /**
     * Login here accepts any non-empty uid at once, with no server and no credential check, unlike
     * the AIM SDK, whose login authenticates the session with its IM service.
     */
    public synchronized void login(DPSUserId user, AIMCompleteListener listener) {
        if (user == null || user.uid == null || user.uid.isEmpty()) {
            listener.onFailure(new DPSError(400, "uid is empty."));
            return;
        }
        this.user = user;
        listener.onSuccess();
    }

    /**
     * Ends the session and drops what it held.
     */
    public synchronized void logout() {
        user = null;
        conversations.clear();
        members.clear();
        messages.clear();
    }

    public synchronized AIMConvService getConvService() {
        return user == null ? null : convService;
    }

    public synchronized AIMGroupService getGroupService() {
        return user == null ? null : groupService;
    }

    public synchronized AIMMsgService getMsgService() {
        return user == null ? null : msgService;
    }

    public synchronized AIMMediaService getMediaService() {
        return user == null ? null : mediaService;
    }

    synchronized long nextSequence() {
        return ++sequence;
    }

    synchronized AIMConversation addConversation(String cid, AIMConvType type, ArrayList<DPSUserId> userids) {
        AIMConversation conversation = new AIMConversation();
        conversation.cid = cid;
        conversation.type = type;
        conversation.userids = userids;
        conversation.memberCount = userids.size();
        conversation.modifyTime = System.currentTimeMillis();
        conversations.put(cid, conversation);
        ArrayList<AIMConversation> added = list(conversation);
        for (AIMConvListListener listener : convListListeners) {
            listener.onAddedConversations(added);
        }
        return conversation;
    }

    static <T> ArrayList<T> list(T item) {
        ArrayList<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
