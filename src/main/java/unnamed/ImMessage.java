/*
 * Copies an SDK AIMMessage into a plain holder and writes it out as a JSONObject. The constructor
 * picks the receiver from the first two receivers and converts status and content through their
 * own factory methods. It keeps the extension maps as the same references and has no
 * recall-feature wrapper when the message has none. bizType is not read from the message and stays
 * null until setBizType is called.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.base.DPSUserId;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImMessage {

    public String conversationId; // 会话Id
    public String localMessageId;  // 消息本地id
    public String serverMessageId; // 消息服务器id
    public String bizType;       // 消息业务类型
    public String senderUid;      // 消息发送者uid
    public String receiverUid;     // 消息接收者uid
    public int unreadCount;               // 消息未读数
    public boolean hasRead;                // 消息已读状态
    public boolean hasRecalled;
    public long createTs;               // 消息创建时间
    public MessageContent content;           // 消息内容
    public MessageStatus status;              // 消息状态
    public MessageRecallFeature recallFeature;   // 消息撤回特性
    public Map<String, String> extension;  // 消息扩展信息
    public Map<String, String> localExtension; // 消息本地拓展信息

    public ImMessage(AimClient aimClient, AIMMessage message) {
        this.conversationId = message.cid;
        this.localMessageId = message.localid;
        this.serverMessageId = message.mid;
        // A null sender gives an empty uid, and the receiver check below compares against that
        // value.
        this.senderUid = message.sender == null ? "" : message.sender.uid;
        // The first receiver is used unless its uid is empty or equals the sender, in which case
        // the second one is used if it exists. For example, receivers [A, B] with sender A give B.
        // A single receiver equal to the sender, or no receivers, leaves receiverUid null.
        if (message.receivers != null && !message.receivers.isEmpty()) {
            DPSUserId receiver = message.receivers.get(0);
            String receiverUidTmp = receiver == null ? "" : receiver.uid;
            if (!TextUtils.isEmpty(receiverUidTmp) && !receiverUidTmp.equals(this.senderUid)) {
                this.receiverUid = receiverUidTmp;
            } else if (message.receivers.size() >= 2) {
                DPSUserId receiver2 = message.receivers.get(1);
                this.receiverUid = receiver2 == null ? "" : receiver2.uid;
            }
        }
        this.createTs = message.createdAt;
        this.unreadCount = message.unreadCount;
        this.hasRead = message.isRead;
        // message.status is dereferenced, so it must be present; its numeric value is mapped back
        // to a MessageStatus.
        this.status = MessageStatus.fromValue(message.status.getValue());
        // Content conversion is given the current user's uid from the client, along with the raw
        // content.
        this.content = MessageContent.fromContent(aimClient.getCurrentUid(), message.content);

        this.hasRecalled = message.isRecall;
        if (message.recallFeature != null) {
            this.recallFeature = new MessageRecallFeature(message.recallFeature);
        }

        this.extension = message.extension;
        this.localExtension = message.localExtension;
    }
    /**
     * The local id is written under the key messageId. A JSONException stops filling at the
     * failing key and is logged, and the partly filled object is still returned. Null string
     * fields such as an unset bizType are left out, because JSONObject.put with a null value
     * removes the key.
     */
    public JSONObject toJsonObject() {
        JSONObject data = new JSONObject();
        try {
            data.put("conversationId", conversationId);
            data.put("messageId", localMessageId);
            data.put("serverMessageId", serverMessageId);
            data.put("bizType", bizType);
            data.put("senderUid", senderUid);
            data.put("receiverUid", receiverUid);
            data.put("unreadCount", unreadCount);
            data.put("hasRead", hasRead);
            data.put("hasRecalled", hasRecalled);
            data.put("createTs", createTs);
            data.put("content", content.toJsonObject());
            data.put("status", status.getValue());
            data.put("extension", JsonUtils.mapToJson(extension));
            data.put("localExtension", JsonUtils.mapToJson(localExtension));
            // The key is only written when the message carried a recall feature.
            if (recallFeature != null) {
                data.put("recallFeature", recallFeature.toJson());
            }
        } catch (JSONException e) {
            Logger.error("IMMessage", "toJSONObject error: " + e.getMessage());
        }
        return data;
    }

    public String getLocalMessageId() {
        return localMessageId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getServerMessageId() {
        return serverMessageId;
    }
}
