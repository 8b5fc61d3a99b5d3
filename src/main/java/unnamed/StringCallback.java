package unnamed;

/**
 * 接口返回的 data 字符串回调; 请求失败时为 null
 */
public interface StringCallback {
    void onResult(String data);
}
