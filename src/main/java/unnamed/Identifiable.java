package unnamed;

/**
 * 可标识接口
 */
public interface Identifiable {
    /**
     * 获取对象的键
     *
     * @return 对象的标识字符串
     */
    String getKey();
}
