package unnamed;

/**
 * 一个 JSON POST 请求: 地址与请求体
 */
public class UploadRequest2 {
    public final String url;
    public final String body;

    public UploadRequest2(String url, String body) {
        this.url = url;
        this.body = body;
    }
}
