package com.alibaba.security.ccrc.interfaces;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.ccrc.service.CcrcDetectResult;

/**
 * Stand-in for the CCRC content-check SDK's activation and detection callback.
 */
public interface OnCcrcCallback {

    void onInit(InitState initState, InitResult initResult);

    void onDetectResult(CcrcDetectResult result);
}
