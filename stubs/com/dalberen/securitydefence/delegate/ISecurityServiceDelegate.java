package com.dalberen.securitydefence.delegate;

import com.dalberen.securitydefence.bean.ModelResult;
import com.dalberen.securitydefence.bean.SecurityDefenceASRResult;

/**
 * Stand-in for the security-defence SDK's callback interface.
 */
public interface ISecurityServiceDelegate {

    void onASRResult(SecurityDefenceASRResult result);

    void onError(int code, String msg);

    void onLoad();

    void onModelEvent(ModelResult modelResult);

    void onStart();

    void onStop();
}
