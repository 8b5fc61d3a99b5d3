package unnamed;

/**
 * A combination interface of ObservableSource and Disposable2.
 *
 * @param <T> the value type emitted
 */
public interface DisposableSource<T> extends ObservableSource<T>, Disposable2 {
}
