package com.valdevia.android.apm.api.trace.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * One error of a page, of the given type, with its details in errorInfo.
 */
public class TraceErrorData {
    public final String type;
    public String pageTraceId;
    public String url;
    public final Map<String, Object> errorInfo = new HashMap<>();

    public TraceErrorData(String type) {
        this.type = type;
    }

    public void setPageTraceId(String pageTraceId) {
        this.pageTraceId = pageTraceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
