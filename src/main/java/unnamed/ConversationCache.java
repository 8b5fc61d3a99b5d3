package unnamed;

import com.alibaba.dingpaas.aim.AIMConversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The conversations of one client that the app has seen, by conversation id.
 */
public class ConversationCache {
    public final AimClient client;
    public final LinkedHashMap<String, Conversation> conversations = new LinkedHashMap<>();

    public ConversationCache(AimClient client) {
        this.client = client;
    }

    public synchronized Conversation getConversation(String cid) {
        return conversations.get(cid);
    }

    /**
     * Sorted by ConversationUtil.sortConversations.
     */
    public synchronized List<Conversation> getConversations() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        ConversationUtil.sortConversations(list);
        return list;
    }

    /**
     * Adds each conversation, or replaces the one held under its id, and answers the list given.
     */
    public synchronized List<Conversation> addConversations(List<Conversation> list) {
        for (Conversation conversation : list) {
            conversations.put(conversation.getCid(), conversation);
        }
        return list;
    }

    public synchronized void clear() {
        conversations.clear();
    }

    /**
     * Answers the conversations that were held, each id told to the callback.
     */
    public synchronized List<Conversation> removeConversations(List<String> cids, ConversationCallback callback) {
        List<Conversation> removed = new ArrayList<>();
        for (String cid : cids) {
            Conversation conversation = conversations.remove(cid);
            if (conversation != null) {
                removed.add(conversation);
                callback.onConversationId(cid);
            }
        }
        return removed;
    }

    /**
     * Takes the new state of each held conversation and answers those; the ones not held go into
     * unknown.
     */
    public synchronized List<Conversation> updateConversations(List<AIMConversation> changed, List<AIMConversation> unknown, ChangeType type, ConversationCallback callback) {
        List<Conversation> updated = new ArrayList<>();
        for (AIMConversation aimConversation : changed) {
            if (conversations.containsKey(aimConversation.cid)) {
                Conversation conversation = new Conversation(client, aimConversation);
                conversations.put(aimConversation.cid, conversation);
                updated.add(conversation);
                callback.onConversationId(aimConversation.cid);
            } else {
                unknown.add(aimConversation);
            }
        }
        return updated;
    }
}
