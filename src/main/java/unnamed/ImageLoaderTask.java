/*
 * Runs one image load as a Runnable that can serve several LoadRequests for the same key: one
 * primary action plus an optional pending list, with the task's priority kept at the highest among
 * them. create picks the first NetworkChecker from the config that accepts the request, or
 * ACCEPT_ALL, and that checker sets the retry budget that shouldRetry consumes. run turns each
 * failure into a dispatcher call, either retry or failed, after storing the exception for
 * getException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs an image load for one or more {@link LoadRequest}s and reports failures to the {@link Dispatcher}.
 */
public class ImageLoaderTask implements Runnable {

    public static final Object LOCK = new Object();
    public static final ThreadLocal<StringBuilder> threadNameBuilder = new ThreadLocal<StringBuilder>() {
        @Override
        public StringBuilder initialValue() {
            return new StringBuilder("ImageLoader-");
        }
    };
    /**
     * Counts constructed tasks; each constructor call increments it once.
     */
    public static final AtomicInteger instanceCounter = new AtomicInteger();

    /**
     * Fallback checker that create uses when no configured checker accepts the request; it accepts
     * everything.
     */
    public static final NetworkChecker ACCEPT_ALL = new NetworkChecker() {
        @Override
        public boolean check(NetworkEvent event) {
            return true;
        }
    };

    public final ImageLoaderConfig config;
    public final String key;
    public final Dispatcher dispatcher;
    public final ResourceCache cache;
    public final ErrorReporter diagnostics;
    public final NetworkChecker filter;
    /**
     * Copied from the initial action, and separate from retriesLeft, which comes from the checker.
     */
    public final int maxRetries;

    public int retriesLeft;
    public NetworkEvent request;
    /**
     * Highest priority among the attached actions; addAction raises it and removeAction recomputes
     * it.
     */
    public PriorityLevel priority;
    public LoadRequest action;
    /**
     * Extra actions that share this task beyond the primary one; stays null until a second action
     * is added.
     */
    public List<LoadRequest> pendingActions;
    public Future<?> future;
    public Bitmap bitmap;
    public Exception exception;
    public CacheTier resultSource;
    public int sequence;

    public ImageLoaderTask(ImageLoaderConfig config, Dispatcher dispatcher, ResourceCache cache, ErrorReporter diagnostics, LoadRequest action, NetworkChecker filter) {
        instanceCounter.incrementAndGet();
        this.config = config;
        this.dispatcher = dispatcher;
        this.cache = cache;
        this.diagnostics = diagnostics;
        this.action = action;
        this.key = action.getKey();
        this.request = action.getRequest();
        this.priority = action.getPriority();
        this.maxRetries = action.getMaxRetries();
        this.sequence = action.getSequence();

        this.filter = filter;
        this.retriesLeft = filter.getRetryLimit();
    }

    /**
     * Checkers are tried in list order and the first one that accepts wins, so their order in
     * config.networkCheckers decides which retry policy applies.
     */
    public static ImageLoaderTask create(ImageLoaderConfig config, Dispatcher dispatcher, ResourceCache cache, ErrorReporter diagnostics, LoadRequest action) {
        NetworkEvent request = action.getRequest();
        List<NetworkChecker> filters = config.networkCheckers;
        int length = filters.size();
        for (int i = 0; i < length; i++) {
            NetworkChecker filter = filters.get(i);
            if (filter.check(request)) return new ImageLoaderTask(config, dispatcher, cache, diagnostics, action, filter);
        }
        return new ImageLoaderTask(config, dispatcher, cache, diagnostics, action, ACCEPT_ALL);
    }

    @Override
    public void run() {
        try {
            rejectRequest(this.request);
        } catch (ImageDownloader.ConfigurationException e) {
            // 504 Gateway Timeout
            final boolean isSuspend = e.retryable && e.code == 504;
            if (!isSuspend) {
                this.exception = e;
            }
            dispatcher.dispatchFailed(this);
        } catch (ImageStreamHandler.ResponseException e) {
            this.exception = e;
            dispatcher.dispatchRetry(this);
        } catch (IOException e) {
            this.exception = e;
            dispatcher.dispatchRetry(this);
        } catch (OutOfMemoryError e) {
            // On out-of-memory, the diagnostics snapshot is dumped into text and used as the
            // message of a wrapping RuntimeException, which keeps the error as its cause.
            StringWriter writer = new StringWriter();
            diagnostics.snapshot().dump(new PrintWriter(writer));
            this.exception = new RuntimeException(writer.toString(), e);

            dispatcher.dispatchFailed(this);
        } catch (Exception e) {
            this.exception = e;
            dispatcher.dispatchFailed(this);
        } finally {
            // Runs on every outcome and renames the worker thread to mark it idle.
            Thread.currentThread().setName("ImageLoader-Idle");
            if (exception != null && config != null) {
                boolean debugLogging = config.debugLogging;
            }
        }
    }

    public static void rejectRequest(NetworkEvent request) throws IOException {
        request.describe();
        // always ends in a NullPointerException
        throw null;
    }

    /**
     * Once retriesLeft is 0, this returns false without consulting the checker; otherwise it uses
     * up one retry and the checker decides. With a limit of 2, the first two calls reach
     * onNetworkChanged and the third returns false.
     */
    public boolean shouldRetry(boolean errorNoRetry, NetworkInfo info) {
        boolean canRetry = retriesLeft > 0;
        if (!canRetry) return false;
        retriesLeft--;
        return filter.onNetworkChanged(errorNoRetry, info);
    }

    public CacheTier getResultSource() {
        return resultSource;
    }

    /**
     * Cancels the future only when no actions remain attached and a future exists; cancel(false)
     * lets a load that is already running finish instead of interrupting it.
     */
    public boolean cancelPending() {
        boolean noActionsLeft = action == null && (pendingActions == null || pendingActions.isEmpty());
        return noActionsLeft && future != null && future.cancel(false);
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public Exception getException() {
        return exception;
    }

    public NetworkEvent getRequest() {
        return request;
    }

    /**
     * Filling an empty primary slot returns early, so priority is not raised on that path. Later
     * actions go to pendingActions and raise priority when their ordinal is higher.
     */
    public void addAction(LoadRequest action) {
        final boolean isDebugLoggingEnabled = config.debugLogging;
        final NetworkEvent request = action.request;
        if (this.action == null) {
            this.action = action;
            if (isDebugLoggingEnabled) {
                if (pendingActions != null && !pendingActions.isEmpty()) {
                    request.logId();
                    throw null;
                }
                else {
                    request.logId();
                    throw null;
                }
            }
            return;
        }
        if (pendingActions == null) {
            pendingActions = new ArrayList<>(3);
        }
        pendingActions.add(action);
        if (isDebugLoggingEnabled) {
            request.logId();
            throw null;
        }

        PriorityLevel actionPriority = action.getPriority();
        if (actionPriority.ordinal() > priority.ordinal()) {
            priority = actionPriority;
        }
    }

    public LoadRequest getAction() {
        return action;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The primary action is matched by identity and pending ones by List.remove. Priority is
     * recomputed only when the removed action held the current priority, since removing a lower
     * one cannot change the maximum.
     */
    public void removeAction(LoadRequest action) {
        boolean updated = false;
        if (this.action == action) {
            this.action = null;
            updated = true;
        } else if (pendingActions != null) {
            updated = pendingActions.remove(action);
        }
        if (updated && action.getPriority() == priority) {
            priority = computePriority();
        }
        if (config.debugLogging) {
            action.request.logId();
            throw null;
        }
    }

    public String getKey() {
        return key;
    }

    public ImageLoaderConfig getConfig() {
        return config;
    }

    /**
     * Delegates to the chosen checker's shouldSkip.
     */
    public boolean isNetworkAllowed() {
        return filter.shouldSkip();
    }

    public PriorityLevel getPriority() {
        return priority;
    }

    /**
     * Returns only the pending list, without the primary action, and may be null.
     */
    public List<LoadRequest> getActions() {
        return pendingActions;
    }

    /**
     * Returns LOW when nothing is attached; otherwise returns the highest ordinal among the
     * primary and pending actions. For example, a primary of ordinal 1 with pending ordinals 0 and
     * 2 gives the ordinal-2 level.
     */
    public final PriorityLevel computePriority() {
        PriorityLevel result = PriorityLevel.LOW;
        boolean hasMultiple = pendingActions != null && !pendingActions.isEmpty();
        boolean hasAny = action != null || hasMultiple;
        if (!hasAny) {
            return result;
        }
        if (action != null) {
            result = action.getPriority();
        }
        if (hasMultiple) {
            for (int i = 0, n = pendingActions.size(); i < n; i++) {
                PriorityLevel priority = pendingActions.get(i).getPriority();
                if (priority.ordinal() > result.ordinal()) {
                    result = priority;
                }
            }
        }
        return result;
    }

    public boolean isCancelled() {
        return (future != null && future.isCancelled());
    }
}
