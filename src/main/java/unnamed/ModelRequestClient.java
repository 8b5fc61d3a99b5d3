package unnamed;

/**
 * 拉取安全模型及配置: 带本地配置与模型的 MD5 及 SDK 版本
 */
public interface ModelRequestClient {

    void request(String configMd5, String modelMd5, String version, ResultCallback5 callback);
}
