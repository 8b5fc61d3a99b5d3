package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * Stand-in for the AIM SDK's listener of conversations added to, refreshed in or removed from the
 * list.
 */
public interface AIMConvListListener {
    void onAddedConversations(ArrayList<AIMConversation> conversations);

    void onRefreshedConversations(ArrayList<AIMConversation> conversations);

    void onRemovedConversations(ArrayList<String> cids);
}
