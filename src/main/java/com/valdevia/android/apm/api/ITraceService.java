package com.valdevia.android.apm.api;

import com.valdevia.android.apm.api.trace.bean.TraceErrorData;
import com.valdevia.android.apm.api.trace.bean.TraceLifecycleData;

/**
 * Traces of the app's pages: their lifecycle times and load errors, under the app's trace id.
 */
public interface ITraceService {
    String getAppTraceId();

    void onOpenPage(String url);

    void recordLifecycleData(TraceLifecycleData data);

    void recordErrorData(TraceErrorData data);
}
