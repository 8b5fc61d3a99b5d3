package unnamed;

/**
 * 文件上传结果, 同 {@link ResultCallback5}
 */
public interface UploadCallback extends ResultCallback5 {
}
