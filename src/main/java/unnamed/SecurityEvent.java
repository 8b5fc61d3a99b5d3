/*
 * A plain holder that SecurityReporter serializes whole to JSON, so the public fields are read
 * when the event is sent.
 */
package unnamed;

/**
 * 安全事件上报内容: 事件 (EVENT)、附件 (DATA) 或 ASR 结果 (ASR), 带所属订单信息
 */
public class SecurityEvent {
    public String type;
    public String result;
    public String attachment;
    public String eventId;
    public int eventType;
    public String orderId;
    public String source;
    public int orderType;
    public int itinerarySign;
    public String serviceType;
    public String securityUrl;
    public String standardSource;
    /**
     * scenesType starts at -1 rather than 0, so an unset value goes out as -1.
     */
    public int scenesType = -1;
    public String data;
    public boolean isAsr;
    public int asrState;
    public long timestamp;
}
