/*
 * Collects share results as string maps in a list guarded by the instance lock. flush sends each
 * record to EventReporter under "share_result".
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享结果上报: 结果先记下, flush 时交给事件上报
 */
public class ShareReporter {
    public static final String EVENT = "share_result";
    public static final ShareReporter INSTANCE = new ShareReporter();

    public final List<Map<String, String>> pending = new ArrayList<>();

    public static ShareReporter getInstance() {
        return INSTANCE;
    }

    /** scene: 入口类型码; result: 0 成功, -1 失败 */
    public synchronized void reportResult(int scene, int result, String msg) {
        Map<String, String> record = new HashMap<>();
        record.put("scene", String.valueOf(scene));
        record.put("result", String.valueOf(result));
        // A null msg is replaced so that every record carries all three keys.
        record.put("msg", msg == null ? "" : msg);
        pending.add(record);
    }

    public void flush() {
        List<Map<String, String>> records;
        synchronized (this) {
            // The list is copied and cleared under the lock, and the reporting happens outside it,
            // so reportResult is not blocked while reports are sent. Records added in the meantime
            // wait for the next flush.
            records = new ArrayList<>(pending);
            pending.clear();
        }
        for (Map<String, String> record : records) {
            EventReporter.report(EVENT, record);
        }
    }
}
