package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * Stand-in for the AIM SDK's listener of changes to conversations in the list.
 */
public interface AIMConvChangeListener {
    void onConvExtensionChanged(ArrayList<AIMConversation> conversations);

    void onConvUserExtensionChanged(ArrayList<AIMConversation> conversations);

    void onConvLocalExtensionChanged(ArrayList<AIMConversation> conversations);

    void onConvDraftChanged(ArrayList<AIMConversation> conversations);

    void onConvUnreadCountChanged(ArrayList<AIMConversation> conversations);

    void onConvBizTypeChanged(ArrayList<AIMConversation> conversations);

    void onConvTopChanged(ArrayList<AIMConversation> conversations);

    void onConvStatusChanged(ArrayList<AIMConversation> conversations);

    void onConvLastMessageChanged(ArrayList<AIMConversation> conversations);

    void onConvClearMessage(ArrayList<AIMConversation> conversations);

    void onConvNotificationChanged(ArrayList<AIMConversation> conversations);

    void onConvUTagsChanged(ArrayList<AIMConversation> conversations);

    void onConvTypingEvent(String cid, AIMConvTypingCommand command, AIMConvTypingMessageContent content);
}
