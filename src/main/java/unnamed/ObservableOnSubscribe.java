package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

/**
 * The body of a stream made by {@link ReactiveStream#create}: it is called for each subscriber
 * and signals through the emitter it is given.
 */
@FunctionalInterface
public interface ObservableOnSubscribe<T> {
    void subscribe(@NonNull SelectableResult<T> emitter) throws Throwable;
}
