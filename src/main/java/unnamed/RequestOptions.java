/*
 * Static factories that each start from fresh options and set a single field, ready to pass to
 * apply.
 */
package unnamed;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

/**
 * Request options, with factories for options that set one thing.
 */
public class RequestOptions extends BaseRequestOptions<RequestOptions> {

    @CheckResult
    @NonNull
    public static RequestOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
        // Each call builds a new instance, so callers do not share one options object.
        return new RequestOptions().decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public static RequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return new RequestOptions().diskCacheStrategy(diskCacheStrategy);
    }
}
