package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

/**
 * Takes the signals of a source: any number of onNext, then at most one onError or onComplete.
 */
public interface Selectable<T> {

    void onNext(@NonNull T value);

    void onError(@NonNull Throwable error);

    void onComplete();

    /**
     * Same as {@link #onNext(Object)}.
     */
    default void emit(@NonNull T value) {
        onNext(value);
    }
}
