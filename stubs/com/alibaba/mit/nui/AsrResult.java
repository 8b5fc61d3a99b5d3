package com.alibaba.mit.nui;

/**
 * Stand-in for the NUI SDK's recognition result: the whole response JSON and the recognised text.
 */
public class AsrResult {
    public String allResponse;
    public String asrResult;

    public AsrResult(String allResponse, String asrResult) {
        this.allResponse = allResponse;
        this.asrResult = asrResult;
    }
}
