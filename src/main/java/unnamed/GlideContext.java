/*
 * Holds the shared starting state for requests. Each instance has one listener list and one
 * options object, and the getters return those live objects, so a change made through them affects
 * every later reader. All instances share a single transition-options object, which is handed out
 * for any transcode class.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The defaults that new request managers and requests start from.
 */
public class GlideContext {
    public static final TransitionOptions<?, ?> DEFAULT_TRANSITION_OPTIONS = new TransitionOptions<>();

    public final List<RequestListener<Object>> defaultRequestListeners = new ArrayList<>();
    public final RequestOptions defaultRequestOptions = new RequestOptions();

    public List<RequestListener<Object>> getDefaultRequestListeners() {
        return defaultRequestListeners;
    }

    public RequestOptions getDefaultRequestOptions() {
        return defaultRequestOptions;
    }

    /**
     * The cast is unchecked: the same static instance comes back whatever transcodeClass is
     * passed, and the argument is never read.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public <T> TransitionOptions<?, T> getTransitionOptions(@NonNull Class<T> transcodeClass) {
        return (TransitionOptions<?, T>) DEFAULT_TRANSITION_OPTIONS;
    }
}
