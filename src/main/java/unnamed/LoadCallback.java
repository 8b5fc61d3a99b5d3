/*
 * Request callback: onStart fires when a request begins, and onResult receives the request with a
 * response listener that may be null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LoadCallback {
    void onStart(@NonNull BaseRequest request);
    <T extends BaseResponse> void onResult(@NonNull BaseRequest request, @Nullable ResponseListener<T> response);
}
