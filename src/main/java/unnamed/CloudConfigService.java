package unnamed;

/**
 * 以组件方式注册的云控服务的标记接口
 */
public interface CloudConfigService {
}
