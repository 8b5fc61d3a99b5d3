package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * Stand-in for the AIM SDK's callback of a call that answers one conversation.
 */
public interface AIMConvCreateSingleConvListener {
    void onSuccess(AIMConversation conversation);

    void onFailure(DPSError error);
}
