/*
 * Ties image requests to a lifecycle: onStart resumes tracked requests, onStop pauses them, and
 * onDestroy clears them and detaches the manager from its lifecycle, connectivity monitor and
 * Glide. Targets and their requests are recorded through track and released through untrack. The
 * RequestTracker and TargetTracker are guarded by this object's lock. A connectivity listener
 * restarts requests when the network comes back, and a moderate memory trim can pause requests in
 * this manager and all its descendants.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks targets and their requests and resumes, pauses and clears them following lifecycle events.
 */
public class RequestManager implements ComponentCallbacks2, LifecycleListener {
    public final Glide glide;
    public final Context context;


    /**
     * Gets change events from the monitor built in the constructor. Only a change to connected
     * restarts requests, and it takes the manager's lock because the tracker is guarded by it.
     */
    public class ConnectivityListener implements ConnectivityMonitor.ConnectivityMonitorListener {
        @GuardedBy("RequestManager.this")
        public final RequestTracker requestTracker;

        public ConnectivityListener(@NonNull RequestTracker requestTracker) {
            this.requestTracker = requestTracker;
        }

        @Override
        public void onConnectivityChanged(boolean isConnected) {
            if (isConnected) {
                synchronized (RequestManager.this) {
                    requestTracker.restartRequests();
                }
            }
        }
    }


    @Override
    public synchronized void onStart() {
        resumeRequests();
        targetTracker.onStart();
    }

    @Override
    public synchronized void onStop() {
        pauseRequests();
        targetTracker.onStop();
    }

    /**
     * Clears all tracked targets and requests and detaches this manager from its lifecycle.
     */
    @Override
    public synchronized void onDestroy() {
        // Each tracked target is untracked before the trackers are cleared, so requests held by
        // other managers are released too.
        targetTracker.onDestroy();
        for (Target2<?> target : targetTracker.getAll()) {
            untrack(target);
        }
        targetTracker.clear();
        requestTracker.clearRequests();
        lifecycle.removeListener(this);
        lifecycle.removeListener(connectivityMonitor);
        // Removing the posted runnable keeps a pending registration from a background-thread
        // construction from adding this manager back after destruction.
        Util.removeCallbacksOnUiThread(addSelfToLifecycle);
        glide.unregisterRequestManager(this);
    }

    public RequestManager(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        // Uses a new RequestTracker and the connectivity monitor factory from Glide.
        this(glide, lifecycle, treeNode, new RequestTracker(), glide.getConnectivityMonitorFactory(), context);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_MODERATE pauses requests, and only when trimOnLowMemory is set; other
        // levels do nothing here.
        if (level == TRIM_MEMORY_MODERATE && trimOnLowMemory) {
            pauseAllRequestsRecursive();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) { }

    public RequestManager(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            RequestTracker requestTracker,
            ComponentBuilder factory,
            Context context) {
        this.glide = glide;
        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.requestTracker = requestTracker;
        this.context = context;
        // The monitor is built with the application context and reports to a listener that shares
        // this manager's request tracker.
        connectivityMonitor =
                factory.build(
                        context.getApplicationContext(),
                        new ConnectivityListener(requestTracker));

        // Off the main thread, adding this manager to the lifecycle is posted to the main thread.
        if (Util.isOnBackgroundThread()) {
            Util.postOnUiThread(addSelfToLifecycle);
        } else {
            lifecycle.addListener(this);
        }
        // The monitor is registered at once, even when this manager's own registration is deferred
        // to the main thread.
        lifecycle.addListener(connectivityMonitor);

        // A copy-on-write copy of the default listeners, so readers iterate over a snapshot while
        // listeners are added or removed.
        requestListeners =
                new CopyOnWriteArrayList<>(glide.getGlideContext().getDefaultRequestListeners());
        setRequestOptions(glide.getGlideContext().getDefaultRequestOptions());

        glide.registerRequestManager(this);
    }

    public final Lifecycle lifecycle;
    public final RequestManagerTreeNode treeNode;

    @GuardedBy("this")
    public final RequestTracker requestTracker;
    @GuardedBy("this")
    public final TargetTracker targetTracker = new TargetTracker();
    public final ConnectivityMonitor connectivityMonitor;
    /**
     * Posted by the constructor when it runs off the main thread, and removed again in onDestroy.
     */
    public final Runnable addSelfToLifecycle =
            new Runnable() {
                @Override
                public void run() {
                    lifecycle.addListener(RequestManager.this);
                }
            };

    /**
     * Options that decode to Bitmap; asBitmap applies them, and they are locked before being
     * stored as a shared constant.
     */
    public static final RequestOptions DEFAULT_BITMAP_OPTIONS;
    static {
        BaseRequestOptions<?> bitmapOptions = RequestOptions.decodeTypeOf(Bitmap.class);
        bitmapOptions.lock();
        DEFAULT_BITMAP_OPTIONS = (RequestOptions) bitmapOptions;

        BaseRequestOptions<?> gifOptions = RequestOptions.decodeTypeOf(GifDrawable.class);
        gifOptions.lock();
        RequestOptions requestOptions = (RequestOptions) gifOptions;

        RequestOptions downloadOnlyOptions =
                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
                        .priority(PriorityLevel.LOW)
                        .skipMemoryCache(true);
    }

    /**
     * When true, a moderate memory trim pauses requests down the manager tree; as a plain boolean
     * field it starts false.
     */
    public boolean trimOnLowMemory;

    @GuardedBy("this")
    public RequestOptions requestOptions;

    public final CopyOnWriteArrayList<RequestListener<Object>> requestListeners;

    @NonNull
    public <T> TransitionOptions<?, T> getTransitionOptions(Class<T> clazz) {
        return glide.getGlideContext().getTransitionOptions(clazz);
    }

    @CheckResult
    @NonNull
    public RequestBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class).apply(DEFAULT_BITMAP_OPTIONS);
    }

    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> load(@Nullable File model) {
        return asDrawable().load(model);
    }

    public List<RequestListener<Object>> getRequestListeners() {
        return requestListeners;
    }

    public synchronized RequestOptions getDefaultRequestOptions() {
        return requestOptions;
    }

    @CheckResult
    @NonNull
    public <ResourceType> RequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        return new RequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * Stores a clone marked with autoClone, so the caller's options object and the stored one are
     * separate.
     */
    public synchronized void setRequestOptions(@NonNull RequestOptions toSet) {
        BaseRequestOptions<?> options = (RequestOptions) toSet.clone();
        options.autoClone();
        requestOptions = (RequestOptions) options;
    }

    public void untrack(@Nullable Target2<?> target) {
        if (target == null) {
            return;
        }

        untrackInternal(target);
    }

    /**
     * First tries to clear the request through this manager. If the request is not ours, Glide is
     * asked to remove the target from other managers. Only when none of them claims it is the
     * request detached from the target and cleared here.
     */
    public final void untrackInternal(@NonNull Target2<?> target) {
        boolean isOwnedByUs = clearRequest(target);
        Request3 request = target.getRequest();
        if (!isOwnedByUs && !glide.removeFromManagers(target) && request != null) {
            target.setRequest(null);
            request.clear();
        }
    }

    /**
     * Returns true when the target has no request, or when its request was removed from this
     * tracker, in which case the target is also untracked and detached. False means the request is
     * tracked elsewhere.
     */
    public synchronized boolean clearRequest(@NonNull Target2<?> target) {
        Request3 request = target.getRequest();
        if (request == null) {
            return true;
        }

        if (requestTracker.clearAndRemove(request)) {
            targetTracker.untrack(target);
            target.setRequest(null);
            return true;
        } else {
            return false;
        }
    }

    public synchronized void pauseAllRequests() {
        requestTracker.pauseAllRequests();
    }

    public synchronized void resumeRequests() {
        requestTracker.resumeRequests();
    }

    public synchronized void pauseRequests() {
        requestTracker.pauseRequests();
    }

    /**
     * Holds only this manager's lock; each descendant's pauseAllRequests takes that child's own
     * lock.
     */
    public synchronized void pauseAllRequestsRecursive() {
        pauseAllRequests();
        for (RequestManager child : treeNode.getDescendants()) {
            child.pauseAllRequests();
        }
    }


    /**
     * Records the target before starting its request in the tracker.
     */
    public synchronized void track(@NonNull Target2<?> target, @NonNull Request3 request) {
        targetTracker.track(target);
        requestTracker.runRequest(request);
    }

    @Override
    public synchronized String toString() {
        return super.toString() + "{tracker=" + requestTracker + ", treeNode=" + treeNode + "}";
    }
}
