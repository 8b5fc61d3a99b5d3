package com.alibaba.security.ccrc.enums;

/**
 * Stand-in for the CCRC content-check SDK's activation states.
 */
public enum InitState {
    INIT_SUCCESS,
    INITED,
    INIT_FAILED
}
