package unnamed;

/**
 * 路由提供者
 */
public interface RouterProvider {
}
