package unnamed;

/**
 * 模型及配置接口的返回: HTTP 状态码与响应文本 (兜底启动时为 -1 与 null)
 */
public class ActivationResult {
    public final int code;
    public final String body;

    public ActivationResult(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
