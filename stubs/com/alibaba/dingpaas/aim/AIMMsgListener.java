package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * Stand-in for the AIM SDK's listener of messages sent, received or recalled in the session.
 */
public interface AIMMsgListener {
    void onMessagesUpdated(ArrayList<AIMMessage> messages);
}
