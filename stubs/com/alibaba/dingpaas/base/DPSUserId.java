package com.alibaba.dingpaas.base;

/**
 * Stand-in for the DingPaaS SDK's user id bean: a uid within an IM domain.
 */
public class DPSUserId {
    public String uid;
    public String domain;

    public DPSUserId() {
    }

    public DPSUserId(String uid, String domain) {
        this.uid = uid;
        this.domain = domain;
    }
}
