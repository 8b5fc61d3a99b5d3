package unnamed;

import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;

import java.util.Objects;

/**
 * flatMap of a source that holds one known value: the mapper runs once per subscriber and its
 * source is subscribed directly.
 */
public final class ScalarXMap {

    private ScalarXMap() {
    }

    public static <T, U> ReactiveStream<U> scalarXMap(T value, Function<? super T, ? extends EmitterSource<? extends U>> mapper) {
        return RxJavaPlugins.onAssembly(new ReactiveStream<U>() {
            @Override
            public void subscribeActual(RxObserver<? super U> observer) {
                EmitterSource<? extends U> other;
                try {
                    other = Objects.requireNonNull(mapper.apply(value), "The mapper returned a null EmitterSource");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    observer.onSubscribe(EmptyDisposable.INSTANCE);
                    observer.onError(e);
                    return;
                }
                other.subscribe(observer);
            }
        });
    }
}
