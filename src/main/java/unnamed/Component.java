package unnamed;

/**
 * 由 {@link ComponentFactory} 创建的组件
 */
public interface Component {
}
