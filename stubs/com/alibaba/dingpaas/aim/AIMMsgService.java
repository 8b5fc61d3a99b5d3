package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * Stand-in for the AIM SDK's message service: a sent message becomes its conversation's last
 * message; sending and recalling reach the conversation change and message listeners.
 */
public class AIMMsgService {
    private final AIMManager manager;

    AIMMsgService(AIMManager manager) {
        this.manager = manager;
    }

    /**
     * Answers the sent message, or null when the conversation is not in the list.
     */
    public AIMMessage sendMessage(String cid, AIMMsgContent content) {
        synchronized (manager) {
            AIMConversation conversation = manager.conversations.get(cid);
            if (conversation == null) {
                return null;
            }
            long sequence = manager.nextSequence();
            AIMMessage message = new AIMMessage();
            message.cid = cid;
            message.localid = "local" + sequence;
            message.mid = "msg" + sequence;
            message.sender = manager.user;
            message.receivers = new ArrayList<>(conversation.userids);
            message.createdAt = System.currentTimeMillis();
            message.unreadCount = conversation.userids.size() - 1;
            message.isRead = true;
            message.status = AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS;
            message.content = content;
            // The message is only kept in this process's map and announced to local listeners;
            // unlike the AIM SDK, nothing is delivered to the other members of the conversation.
            manager.messages.put(message.localid, message);
            conversation.lastMsg = message;
            conversation.modifyTime = message.createdAt;
            changed(conversation, message);
            return message;
        }
    }

    /**
     * Recalls a message as its sender; false when there is no such message.
     */
    public boolean recallMessage(String localid, String code) {
        synchronized (manager) {
            AIMMessage message = manager.messages.get(localid);
            if (message == null) {
                return false;
            }
            message.isRecall = true;
            message.recallFeature = new AIMMsgRecallFeature(AIMMsgRecallType.RECALL_TYPE_SENDER, code);
            AIMConversation conversation = manager.conversations.get(message.cid);
            changed(conversation != null && conversation.lastMsg == message ? conversation : null, message);
            return true;
        }
    }

    private void changed(AIMConversation lastMessageChanged, AIMMessage message) {
        if (lastMessageChanged != null) {
            for (AIMConvChangeListener l : manager.convChangeListeners) {
                l.onConvLastMessageChanged(AIMManager.list(lastMessageChanged));
            }
        }
        for (AIMMsgListener l : manager.msgListeners) {
            l.onMessagesUpdated(AIMManager.list(message));
        }
    }

    public void addMsgListener(AIMMsgListener listener) {
        manager.msgListeners.add(listener);
    }

    public void removeMsgListener(AIMMsgListener listener) {
        manager.msgListeners.remove(listener);
    }
}
