package unnamed;

/**
 * Builds the callback that shows a loaded resource, by where the resource came from.
 */
public interface ResourceCallbackFactory<R> {
    ResourceCallback<R> build(DataSource dataSource, boolean isFirstResource);
}
