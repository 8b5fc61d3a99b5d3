package com.alibaba.mit.nui;

/**
 * Stand-in for the NUI SDK's wake-word result: kws is a JSON object text with the "word" heard.
 */
public class KwsResult {
    public String kws;

    public KwsResult(String kws) {
        this.kws = kws;
    }
}
