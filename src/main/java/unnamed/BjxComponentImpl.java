package unnamed;

/**
 * Bjx 组件
 */
public class BjxComponentImpl implements Component, CloudConfigService {
}
