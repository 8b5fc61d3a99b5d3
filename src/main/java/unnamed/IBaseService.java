package unnamed;

/**
 * 由 {@link ComponentRegistry} 注册、{@link ServiceLocator} 查找的服务的标记接口
 */
public interface IBaseService {
}
