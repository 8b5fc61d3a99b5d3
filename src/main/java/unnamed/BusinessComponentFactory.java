package unnamed;

/**
 * 业务组件工厂: 业务组件即业务服务 {@link BusinessServiceImpl}
 */
public class BusinessComponentFactory extends BusinessServiceFactory {
}
