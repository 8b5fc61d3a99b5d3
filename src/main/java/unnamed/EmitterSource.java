/*
 * Functional callback that pushes values of type T to a given observer.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

/**
 * 数据源顶层抽象
 */
@FunctionalInterface
public interface EmitterSource<T> {
    void subscribe(@NonNull RxObserver<? super T> observable);
}
