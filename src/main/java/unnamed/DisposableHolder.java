package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A Disposable container that allows atomically replacing the contained
 * Disposable with another Disposable.
 */
public final class DisposableHolder extends AtomicReference<Disposable> implements Disposable
{

    private static final long serialVersionUID = -754898800686245608L;

  /**
   * Constructs an empty DisposableHolder.
   */
  public DisposableHolder() {
    // nothing to do
  }

  /**
   * Constructs a DisposableHolder with the given initial Disposable instance.
   * @param initialDisposable the initial Disposable, null allowed
   */
  public DisposableHolder(Disposable initialDisposable) {
    // The instance is not yet visible to other threads during construction, so an ordered lazy
    // write is enough.
    lazySet(initialDisposable);
  }

  @Override
  public void dispose() {
    DisposableHelper.dispose(this);
  }

  /**
   * Atomically replaces the contained Disposable with the given Disposable
   * but does not dispose the old one.
   * @param next the new Disposable to set
   * @return the result of the replacement
   */
  public boolean replace(Disposable next) {
    return DisposableHelper.replace(this, next);
  }

  /**
   * Returns whether the contained Disposable has been disposed.
   */
  public boolean isDisposed() {
    // Reads the current value once, so a concurrent replace or dispose may change the answer right
    // after.
    return DisposableHelper.isDisposed(get());
  }
}
