/*
 * Provides one shared do-nothing ResourceCallback. The factory returns that same instance whatever
 * arguments it gets, and handleLoad always returns false.
 */
package unnamed;

public class NoopResourceCallback<R> implements ResourceCallback<R> {

    public static final NoopResourceCallback<?> instance = new NoopResourceCallback<>();
    public static final ResourceCallbackFactory<?> factory = new NoopFactory<>();

    public static class NoopFactory<R> implements ResourceCallbackFactory<R> {

        @Override
        public ResourceCallback<R> build(DataSource resourceClassKey,
            boolean isMemoryCacheable) {
            // The cast is unchecked; it works for any R because the class never touches R-typed
            // values.
            return (ResourceCallback<R>) instance;
        }
    }

    public static <R> ResourceCallbackFactory<R> getFactory() {
        // The same single factory is returned for every R, through an unchecked cast.
        return (ResourceCallbackFactory<R>) factory;
    }

    @Override
    public boolean handleLoad(Object current, ResourceCallback.Listener listener) {
        return false;
    }
}
