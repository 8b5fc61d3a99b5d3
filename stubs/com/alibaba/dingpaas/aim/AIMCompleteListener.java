package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * Stand-in for the AIM SDK's callback of a call that returns no data (login, hide, member changes).
 */
public interface AIMCompleteListener {
    void onSuccess();

    void onFailure(DPSError error);
}
