/*
 * A singleton that turns state codes into extras maps for CroManager's reportExtras. Init issues
 * are reported on every call. Order states go through reportOnce, which lets a report through only
 * while reported is false.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * CRO 状态上报 (经 CroManager 的日志上报)。订单相关的状态每单只报一次, 新订单开始时 reported 重置
 */
public class CroReporter {
    /** 激活成功 */
    public static final int STATE_ACTIVATED = 0;
    /** 未激活 (与 ASR 关闭原因 3 相同) */
    public static final int STATE_NOT_ACTIVATED = 3;

    private static final CroReporter INSTANCE = new CroReporter();

    public volatile boolean reported;

    public static CroReporter getInstance() {
        return INSTANCE;
    }

    /** 初始化问题, 如 2: 未登录或无城市编码 */
    public void reportInitIssue(int code) {
        report("cro_init", null, code);
    }

    /** 订单问题, 如 1: 内存不足, 7: 模型缺失 */
    public void reportIssue(String orderId, int code) {
        reportOnce(orderId, code);
    }

    public void reportNotActivated(String orderId) {
        reportOnce(orderId, STATE_NOT_ACTIVATED);
    }

    public void reportActivateSuccess(String orderId) {
        reportOnce(orderId, STATE_ACTIVATED);
    }

    /**
     * The synchronized check-and-set means only one thread reports. Any later order state, even
     * for another order id, is dropped until reported is set back to false.
     */
    private synchronized void reportOnce(String orderId, int code) {
        if (reported) {
            return;
        }
        reported = true;
        report("cro_order_state", orderId, code);
    }

    private void report(String action, String orderId, int code) {
        Map<String, String> extras = new HashMap<>();
        extras.put("action", action);
        // For init reports orderId is null, so String.valueOf writes "null". For example,
        // reportInitIssue(2) sends {action=cro_init, orderId=null, code=2}.
        extras.put("orderId", String.valueOf(orderId));
        extras.put("code", String.valueOf(code));
        CroManager.getInstance().reportExtras(extras);
    }
}
