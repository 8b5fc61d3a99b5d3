/*
 * Collects one page's lifecycle events under its trace id and url, with addEvs as the one way this
 * class adds to evs.
 */
package com.valdevia.android.apm.api.trace.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle events of one page, in the order added.
 */
public class TraceLifecycleData {
    public String pageTraceId;
    public String url;
    /**
     * The list is final, so everything that reads evs sees the same list. addEvs stores each map
     * reference as given, without copying it.
     */
    public final List<Map<String, Object>> evs = new ArrayList<>();

    public void setPageTraceId(String pageTraceId) {
        this.pageTraceId = pageTraceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addEvs(Map<String, Object> event) {
        evs.add(event);
    }
}
