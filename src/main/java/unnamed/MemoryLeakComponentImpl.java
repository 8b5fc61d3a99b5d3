package unnamed;

/**
 * 内存泄漏监测组件
 */
public class MemoryLeakComponentImpl implements Component, CloudConfigService {
}
