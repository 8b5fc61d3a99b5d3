package com.alibaba.dingpaas.base;

/**
 * Stand-in for the DingPaaS SDK's error bean: the code and the developer's message of a failed
 * call.
 */
public class DPSError {
    public int code;
    public String developerMessage;

    public DPSError(int code, String developerMessage) {
        this.code = code;
        this.developerMessage = developerMessage;
    }

    @Override
    public String toString() {
        return "DPSError{code=" + code + ", developerMessage=" + developerMessage + "}";
    }
}
