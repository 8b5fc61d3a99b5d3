/*
 * Future whose result can be converted into a future of another type or delivered to a callback.
 */
package unnamed;

import java.util.concurrent.Future;

public interface ConvertibleFuture<T> extends FutureBase, Future<T> {

    <R> ConvertibleFuture<R> thenConvert(FutureConverter<R, T> converter);

    void setCallback(AsyncCallback<T> callback);
}
