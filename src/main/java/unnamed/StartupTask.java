package unnamed;

/**
 * A start-up initializer that says whether create runs on the main thread.
 */
public abstract class StartupTask<T> extends StartupInitializer<T> {

    public abstract boolean callCreateOnMainThread();

    @Override
    public boolean isAsyncCreate() {
        return !callCreateOnMainThread();
    }
}
