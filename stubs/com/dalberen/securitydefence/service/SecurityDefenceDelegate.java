package com.dalberen.securitydefence.service;

import com.dalberen.securitydefence.delegate.ISecurityServiceDelegate;

import unnamed.ActivationResult;

/**
 * Stand-in for the security-defence SDK's delegate holder: the host's model/config answer, the
 * result callback and the state listener. Both callbacks hear the service's state changes; only
 * the result callback gets results.
 */
public class SecurityDefenceDelegate {
    public final ActivationResult activationResult;
    public final ISecurityServiceDelegate callback;
    public final ISecurityServiceDelegate listener;

    public SecurityDefenceDelegate(ActivationResult activationResult, ISecurityServiceDelegate callback,
            ISecurityServiceDelegate listener) {
        this.activationResult = activationResult;
        this.callback = callback;
        this.listener = listener;
    }
}
