/*
 * Wraps one SDK conversation together with the client that owns it. It exposes the id, two sort
 * keys, and a JSON form. The JSON form includes the last message, built as an ImMessage on the
 * same client.
 */
package unnamed;

import com.alibaba.dingpaas.aim.AIMConversation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's view of an AIM conversation of a client.
 */
public class Conversation {
    public final AimClient client;
    public final AIMConversation conversation;

    public Conversation(AimClient client, AIMConversation conversation) {
        this.client = client;
        this.conversation = conversation;
    }

    public String getCid() {
        return conversation.cid;
    }

    /**
     * Pinned conversations sort first.
     */
    public long getPrimarySortKey() {
        return conversation.topRank;
    }

    /**
     * Then the latest changed.
     */
    public long getSecondarySortKey() {
        return conversation.modifyTime;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("conversationId", conversation.cid);
            // The type is written as the enum name of what ConversationUtil.convTypeOf returns,
            // not as the SDK's raw value.
            json.put("type", ConversationUtil.convTypeOf(conversation.type).name());
            json.put("title", conversation.title);
            json.put("bizType", conversation.bizType);
            // The member list is written as a JSON array of whatever ConversationUtil.extractUids
            // returns for the SDK's user id list.
            json.put("userIds", new JSONArray(ConversationUtil.extractUids(conversation.userids)));
            json.put("memberCount", conversation.memberCount);
            json.put("unreadCount", conversation.unreadCount);
            json.put("modifyTime", conversation.modifyTime);
            // The "lastMessage" key is present only when the SDK conversation has a last message.
            if (conversation.lastMsg != null) {
                json.put("lastMessage", new ImMessage(client, conversation.lastMsg).toJsonObject());
            }
        } catch (JSONException e) {
            Logger.error("IMConversation", "toJson error: " + e.getMessage());
        }
        return json;
    }
}
