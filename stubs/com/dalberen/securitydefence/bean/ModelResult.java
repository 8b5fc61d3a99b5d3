package com.dalberen.securitydefence.bean;

/**
 * Stand-in for the security-defence SDK's model result: the event code, its JSON result and the
 * path of its zipped attachment ("" when there is none).
 */
public class ModelResult {
    private final int dataCode;
    private final String result;
    private final String attachment;

    public ModelResult(int dataCode, String result, String attachment) {
        this.dataCode = dataCode;
        this.result = result;
        this.attachment = attachment;
    }

    public int getDataCode() {
        return dataCode;
    }

    public String getResult() {
        return result;
    }

    public String getAttachment() {
        return attachment;
    }
}
