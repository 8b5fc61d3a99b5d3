package unnamed;

/**
 * The queue side of a fused subscription.
 */
public interface ObservableSource<T> extends ItemQueue<T> {
}
