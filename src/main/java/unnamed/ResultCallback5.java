package unnamed;

/**
 * 请求结果: HTTP 状态码 (失败时为负) 与响应文本
 */
public interface ResultCallback5 {

    void onResult(int code, String response);
}
