package com.alibaba.security.ccrc.model;

/**
 * Stand-in for the CCRC content-check SDK's activation result: a code (0 for success) and a message.
 */
public class InitResult {
    public final int code;
    public final String message;

    public InitResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "InitResult{code=" + code + ", message=" + message + "}";
    }
}
