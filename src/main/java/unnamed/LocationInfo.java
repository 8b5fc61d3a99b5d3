package unnamed;

/**
 * CRO 的位置信息 (无调用方读取其成员)
 */
public interface LocationInfo {
}
