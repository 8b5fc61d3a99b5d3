package unnamed;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * 缓存接口
 */
public interface ResourceCache {

    /**
     * 使用指定key保存位图数据
     * @param key        缓存键
     * @param data 位图数据
     * @return 是否保存成功
     *
     * @see #save(String, byte[])
     */
    boolean save(final String key, final Bitmap data);

    /**
     * 使用指定key保存字节数据
     * @param key 缓存键
     * @param data 字节数据
     * @return 是否保存成功
     *
     * @see #save(String, Bitmap)
     */
    boolean save(final String key, final byte[] data);

    /**
     * 通过key获取资源数据流
     * @param key     缓存键
     * @return 资源数据流
     */
    InputStream get(final String key);

    /**
     * 通过key删除对应的资源数据
     * @param key 缓存键
     *
     * @return 是否删除成功
     */
    boolean remove(final String key);

    /**
     * 清理缓存，删除所有的资源
     * @return 是否清理成功
     */
    boolean clearCache();

    /**
     * 通过key获取资源的本地路径
     * @param key    缓存键
     * @return 文件路径
     */
    String getLocalPath(final String key);

    /**
     * 关闭数据缓存资源
     */
    void shutdown();
}
