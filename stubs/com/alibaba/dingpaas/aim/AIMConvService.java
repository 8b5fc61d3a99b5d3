/*
 * Serves conversations from the in-memory map of its AIMManager, read and changed under the
 * manager's lock, and answers every listener on the calling thread before returning, whereas the
 * SDK's service keeps conversations with its server.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the AIM SDK's conversation service, over the in-memory store of its AIMManager.
 */
public class AIMConvService {
    private final AIMManager manager;

    AIMConvService(AIMManager manager) {
        this.manager = manager;
    }

    public void getConversation(String cid, AIMConvGetSingleConvListener listener) {
        AIMConversation conversation;
        synchronized (manager) {
            conversation = manager.conversations.get(cid);
        }
        if (conversation == null) {
            listener.onFailure(new DPSError(404, "conversation not found: " + cid));
        } else {
            listener.onSuccess(conversation);
        }
    }

    /**
     * Takes the conversation out of the list; list listeners hear it as removed.
     */
    public void hide(String cid, AIMCompleteListener listener) {
        synchronized (manager) {
            if (manager.conversations.remove(cid) == null) {
                listener.onFailure(new DPSError(404, "conversation not found: " + cid));
                return;
            }
            for (AIMConvListListener l : manager.convListListeners) {
                l.onRemovedConversations(AIMManager.list(cid));
            }
        }
        listener.onSuccess();
    }

    /**
     * The conversation of two users has one id, so creating it again answers the existing one.
     */
    public void createSingleConversation(AIMConvCreateSingleConvParam param, AIMConvCreateSingleConvListener listener, Object userData) {
        if (param.uids == null || param.uids.size() != 2) {
            listener.onFailure(new DPSError(400, "a single conversation needs two uids."));
            return;
        }
        ArrayList<String> uids = new ArrayList<>();
        for (DPSUserId uid : param.uids) {
            uids.add(uid.uid);
        }
        Collections.sort(uids);
        // The cid is made locally from the sorted uids, so uids b and a give single:a:b.
        String cid = "single:" + uids.get(0) + ":" + uids.get(1);
        AIMConversation conversation;
        synchronized (manager) {
            conversation = manager.conversations.get(cid);
            if (conversation == null) {
                conversation = manager.addConversation(cid, AIMConvType.CONV_TYPE_SINGLE, new ArrayList<>(param.uids));
                conversation.bizType = param.bizType;
            }
        }
        listener.onSuccess(conversation);
    }

    /**
     * Answers up to count conversations that follow cid in the list (from the top when cid is
     * not in it), newest first.
     */
    public void listLocalConversationsWithCid(String cid, int count, AIMConvGetConvListener listener) {
        ArrayList<AIMConversation> all;
        synchronized (manager) {
            all = new ArrayList<>(manager.conversations.values());
        }
        Collections.sort(all, (l, r) -> l.topRank != r.topRank ? Long.compare(r.topRank, l.topRank)
                : Long.compare(r.modifyTime, l.modifyTime));
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).cid.equals(cid)) {
                from = i + 1;
            }
        }
        listener.onSuccess(new ArrayList<>(all.subList(from, Math.min(all.size(), from + count))));
    }

    public void addConvListListener(AIMConvListListener listener) {
        manager.convListListeners.add(listener);
    }

    public void removeConvListListener(AIMConvListListener listener) {
        manager.convListListeners.remove(listener);
    }

    public void addConvChangeListener(AIMConvChangeListener listener) {
        manager.convChangeListeners.add(listener);
    }

    public void removeConvChangeListener(AIMConvChangeListener listener) {
        manager.convChangeListeners.remove(listener);
    }
}
