/*
 * Collects the options, transition and model for one load, starting from the request manager's
 * defaults. into then turns them into a Request2 and gives it, with the target, to the manager.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Preconditions;

import java.io.File;

/**
 * Builds the request that loads a model into a target, as a resource of TranscodeType.
 */
public class RequestBuilder<TranscodeType> {
    public final Glide glide;
    public final RequestManager requestManager;
    public final Class<TranscodeType> transcodeClass;
    public final Context context;
    public BaseRequestOptions<?> requestOptions;
    public TransitionOptions<?, ? super TranscodeType> transitionOptions;
    @Nullable
    public Object model;

    public RequestBuilder(@NonNull Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
            Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
        // apply replaces this whole options object rather than merging into it.
        this.requestOptions = requestManager.getDefaultRequestOptions();
        this.transitionOptions = requestManager.getTransitionOptions(transcodeClass);
    }

    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        requestOptions = Preconditions.checkNotNull(options);
        return this;
    }

    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> load(@Nullable File file) {
        // A null file is kept, and the request then fails inside begin without notifying the
        // target.
        model = file;
        return this;
    }

    /**
     * Clears the target's previous request, then tracks and starts the new one in the manager.
     */
    @NonNull
    public <Y extends Target2<TranscodeType>> Y into(@NonNull Y target) {
        // The builder's current references are passed now, so later apply or load calls on this
        // builder do not change this request.
        Request2<TranscodeType> request = new Request2<>(glide, context, model, transcodeClass, requestOptions,
                transitionOptions, target);
        // The old request is dropped before the target is pointed at the new one, so the target
        // never holds two requests.
        requestManager.untrack(target);
        target.setRequest(request);
        requestManager.track(target, request);
        return target;
    }
}
