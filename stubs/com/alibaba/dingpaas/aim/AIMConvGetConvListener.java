package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

/**
 * Stand-in for the AIM SDK's callback of a call that answers a list of conversations.
 */
public interface AIMConvGetConvListener {
    void onSuccess(ArrayList<AIMConversation> conversations);

    void onFailure(DPSError error);
}
