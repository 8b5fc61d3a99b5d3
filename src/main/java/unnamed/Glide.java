/*
 * Holds one process-wide image engine, created lazily by get, which owns the model loader
 * registry, bitmap pool, downsampler and a cached thread pool for source loads. with builds a
 * RequestManager around that engine, tied to an activity's lifecycle. Request managers add and
 * remove themselves in the shared list, and removeFromManagers asks each in turn to clear a
 * target.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The image loading engine: its model loaders, decoder and load threads, and the request
 * managers it knows.
 */
public class Glide {
    /**
     * volatile makes the instance written inside the lock visible to threads that read it in get
     * without locking.
     */
    public static volatile Glide glide;

    public final ComponentBuilder connectivityMonitorFactory;
    public final GlideContext glideContext = new GlideContext();
    public final MultiModelLoaderFactory modelLoaders = new MultiModelLoaderFactory();
    public final BitmapPool bitmapPool = new BitmapPool();
    public final Downsampler downsampler = new Downsampler(bitmapPool);
    public final Executor sourceExecutor = Executors.newCachedThreadPool();
    public final List<RequestManager> managers = new ArrayList<>();

    public Glide(@NonNull ComponentBuilder connectivityMonitorFactory) {
        this.connectivityMonitorFactory = connectivityMonitorFactory;
        // The File to ByteBuffer loader is registered at construction, so File models can be
        // loaded as ByteBuffers through the registry.
        modelLoaders.append(File.class, ByteBuffer.class, new ByteBufferFileLoader.Factory());
    }

    @NonNull
    public static Glide get() {
        // Double-checked locking: the first test skips the lock once the engine is built, and the
        // second stops two threads that both saw null from building two engines.
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    glide = new Glide(new DefaultConnectivityMonitorFactory());
                }
            }
        }
        return glide;
    }

    /**
     * A request manager that follows the activity: paused while it is stopped, cleared when it is
     * destroyed.
     */
    @NonNull
    public static RequestManager with(@NonNull Activity activity) {
        // Each call builds a new manager; nothing here caches one per activity.
        return new RequestManager(get(), new ActivityLifecycle(activity), Collections::emptySet, activity);
    }

    public ComponentBuilder getConnectivityMonitorFactory() {
        return connectivityMonitorFactory;
    }

    public GlideContext getGlideContext() {
        return glideContext;
    }

    public void registerRequestManager(RequestManager requestManager) {
        synchronized (managers) {
            // Registering the same manager twice throws instead of being ignored, so each manager
            // is in the list once.
            if (managers.contains(requestManager)) {
                throw new IllegalStateException("Cannot register already registered manager");
            }
            managers.add(requestManager);
        }
    }

    public void unregisterRequestManager(RequestManager requestManager) {
        synchronized (managers) {
            if (!managers.remove(requestManager)) {
                throw new IllegalStateException("Cannot unregister not yet registered manager");
            }
        }
    }

    /**
     * Clears the target's request in the manager that tracks it; false when none does.
     */
    public boolean removeFromManagers(@NonNull Target2<?> target) {
        synchronized (managers) {
            // The search stops at the first manager that reports clearing the target, so a target
            // is cleared in one manager at most.
            for (RequestManager requestManager : managers) {
                if (requestManager.clearRequest(target)) {
                    return true;
                }
            }
        }
        return false;
    }
}
