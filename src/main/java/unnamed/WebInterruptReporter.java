/*
 * Puts reason and msg into a map and reports it as an event of the given type. reportNotFound
 * fixes the type and reason and packs both URLs into msg.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报 WebView 离线包未能拦截的原因
 */
public final class WebInterruptReporter {

    public static void report(String type, String reason, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("reason", reason);
        params.put("msg", msg);
        EventReporter.report(type, params);
    }

    /** 离线包或公共资源库中没有 url 对应的文件 */
    public static void reportNotFound(String indexUrl, String url) {
        // For example, indexUrl "a" and url "b" give msg "indexUrl:a,url:b".
        report("webview_interrupt_resource", "interrupt_notfound", "indexUrl:" + indexUrl + ",url:" + url);
    }
}
