package unnamed;

import io.reactivex.rxjava3.annotations.CheckReturnValue;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.SchedulerSupport;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.functions.ObjectHelper;

import java.util.Objects;

/**
 * Base of a push-based stream. Each operator returns a new instance passed through
 * RxJavaPlugins.onAssembly, so an installed hook can replace it. Subclasses implement
 * subscribeActual, and callers go through subscribe.
 */
public abstract class ReactiveStream<T> implements EmitterSource<T>
{
  /**
   * Returns the default capacity hint for buffering operators.
   * @return the default buffer size
   */
  @CheckReturnValue
  public static int defaultBufferSize()
  {
    return BufferSizes.get();
  }

  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.NONE)
  @NonNull
  public static <T> ReactiveStream<T> empty() {
    // One shared instance serves every T. The unchecked cast holds because it never emits an
    // element.
    return RxJavaPlugins.onAssembly((ReactiveStream<T>)EmptyObservable.instance);
  }

  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.NONE)
  @NonNull
  public static <T> ReactiveStream<T> create(@NonNull ObservableOnSubscribe<T> source) {
    Objects.requireNonNull(source, "source is null");
    return RxJavaPlugins.onAssembly(new ObservableCreate<T>(source));
  }

  /**
   * Maps each element into an inner source and merges their values, without delaying errors
   * and without a concurrency limit.
   *
   * @param <R> the result type
   * @param mapper the function mapping each element to an inner source
   * @return the new stream
   */
  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.NONE)
  @NonNull
  public final <R> ReactiveStream<R> flatMap(@NonNull Function<? super T, ? extends EmitterSource<? extends R>> mapper) {
    // Errors are not delayed, and the number of inner sources is never limited.
    return flatMapUnbounded(mapper, false);
  }

  /**
   * Resubscribes to this stream on error, at most {@code times} times, while the predicate allows it.
   *
   * @param times the maximum number of resubscriptions
   * @param predicate decides for each failure whether to resubscribe
   * @return the new stream
   * @throws IllegalArgumentException if {@code times} is negative
   * @throws NullPointerException if {@code predicate} is {@code null}
   */
  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.NONE)
  @NonNull
  public final ReactiveStream<T> retry(long times, @NonNull ThrowingPredicate<? super Throwable> predicate) {
    // Arguments are checked when the stream is assembled, so a bad value throws here and not on
    // subscription.
    if (times < 0) {
      throw new IllegalArgumentException("times >= 0 required but it was " + times);
    }
    Objects.requireNonNull(predicate, "predicate is null");

    return RxJavaPlugins.onAssembly(new ObservableRetry<T>(this, times, predicate));
  }

  /**
   * Subscribes with the given callbacks and an empty completion action.
   *
   * @param onNext called for each element
   * @param onError called on error
   * @return a {@link Disposable} to cancel the subscription
   */
  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.NONE)
  @NonNull
  public final Disposable subscribe(@NonNull Consumer<? super T> onNext, @NonNull Consumer<? super Throwable> onError) {
    // Completion is ignored, so the caller cannot observe it through this overload.
    return subscribeActions(onNext, onError, Functions.EMPTY_ACTION);
  }

  /**
   * Delivers the signals on the given {@link Scheduler} using the default buffer size.
   *
   * @param scheduler the {@link Scheduler} to notify subscribers on
   * @return the new stream
   */
  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.CUSTOM)
  @NonNull
  public final ReactiveStream<T> observeOn(@NonNull Scheduler scheduler) {
    // With delayError false, an error may be delivered before elements still in the buffer.
    return observeOnBuffered(scheduler, false, defaultBufferSize());
  }

  /**
   * Maps each element into an inner source and merges their values.
   *
   * @param <R> the result type
   * @param mapper the function mapping each element to an inner source
   * @param delayErrors whether errors are delayed until all sources terminate
   * @param maxConcurrency the maximum number of inner sources subscribed at once
   * @param bufferSize the buffer size for each inner source
   * @return the new stream
   * @throws NullPointerException if {@code mapper} is {@code null}
   * @throws IllegalArgumentException if {@code maxConcurrency} or {@code bufferSize} is non-positive
   */
  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.NONE)
  @NonNull
  public final <R> ReactiveStream<R> flatMapFull(@NonNull Function<? super T, ? extends EmitterSource<? extends R>> mapper, boolean delayErrors, int maxConcurrency, int bufferSize) {

    Objects.requireNonNull(mapper, "mapper is null");
    ObjectHelper.verifyPositive(maxConcurrency, "maxConcurrency");
    ObjectHelper.verifyPositive(bufferSize, "bufferSize");
    // A scalar source is mapped directly without the merging machinery
    if (this instanceof ScalarCallable) {
      @SuppressWarnings("unchecked")
      T v = ((ScalarCallable<T>)this).get();
      // A scalar holding null means no element, so the result is empty and mapper is never called.
      if (v == null) {
        return empty();
      }
      // delayErrors, maxConcurrency and bufferSize are checked above but play no part on this
      // path.
      return ScalarXMap.scalarXMap(v, mapper);
    }
    return RxJavaPlugins.onAssembly(new ObservableFlatMap<T, R>(this, mapper, delayErrors, maxConcurrency, bufferSize));
  }

  /**
   * Subscribes the given observer, passing it through the plugin hook first.
   *
   * @param observer the observer to subscribe
   * @throws NullPointerException if {@code observer} is {@code null} or the subscription fails
   */
  @Override
  @SchedulerSupport(SchedulerSupport.NONE)
  public final void subscribe(@NonNull RxObserver<? super T> observer) {
    Objects.requireNonNull(observer, "observer is null");
    try {
      RxObserver<? super T> observer2 = RxJavaPlugins.onSubscribe(this, observer);

      // The hook may substitute the observer. A null substitute is rejected before subscribeActual
      // runs.
      Objects.requireNonNull(observer2, "The RxJavaPlugins.onSubscribe hook returned a null Observer. Please change the handler provided to RxJavaPlugins.setOnObservableSubscribe for invalid null returns. Further reading: https://github.com/ReactiveX/RxJava/wiki/Plugins");

      subscribeActual(observer2);
    } catch (NullPointerException e) {
        // NullPointerExceptions, including those from the checks above and from subscribeActual,
        // pass through unchanged.
        throw e;
    } catch (Throwable e) {
        // a plugin had issues but we can't do anything about it
        Exceptions.throwIfFatal(e);
        RxJavaPlugins.onError(e);

        // Fatal errors are rethrown first. Any other throwable goes to the global error hook and
        // is then wrapped as the cause of a NullPointerException, the only type subscribe lets
        // escape.
        NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
        npe.initCause(e);
        throw npe;
    }
  }

  /**
   * Implements the subscription logic for a specific stream type.
   */
  public abstract void subscribeActual(@NonNull RxObserver<? super T> observer);

  /**
   * Maps each element into an inner source and merges their values without a concurrency limit.
   *
   * @param <R> the result type
   * @param mapper the function mapping each element to an inner source
   * @param delayErrors whether errors are delayed until all sources terminate
   * @return the new stream
   */
  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.NONE)
  @NonNull
  public final <R> ReactiveStream<R> flatMapUnbounded(@NonNull Function<? super T, ? extends EmitterSource<? extends R>> mapper, boolean delayErrors) {
    // Integer.MAX_VALUE removes the concurrency limit, and each inner source uses the default
    // buffer size.
    return flatMapConcurrent(mapper,
            delayErrors, Integer.MAX_VALUE);
  }

  /**
   * Subscribes to this stream on the given {@link Scheduler}.
   *
   * @param scheduler the {@link Scheduler} to perform subscription actions on
   * @return the new stream
   * @throws NullPointerException if {@code scheduler} is {@code null}
   */
  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.CUSTOM)
  @NonNull
  public final ReactiveStream<T> subscribeOn(@NonNull Scheduler scheduler) {
    Objects.requireNonNull(scheduler, "scheduler is null");
    return RxJavaPlugins.onAssembly(new ObservableSubscribeOn<T>(this, scheduler));
  }

  /**
   * Delivers the signals on the given {@link Scheduler}.
   *
   * @param scheduler the {@link Scheduler} to notify subscribers on
   * @param delayError whether an error waits until the buffered elements have been delivered
   * @param bufferSize the size of the buffer
   * @return the new stream
   * @throws NullPointerException if {@code scheduler} is {@code null}
   * @throws IllegalArgumentException if {@code bufferSize} is non-positive
   */
  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.CUSTOM)
  @NonNull
  public final ReactiveStream<T> observeOnBuffered(@NonNull Scheduler scheduler, boolean delayError, int bufferSize) {
    Objects.requireNonNull(scheduler, "scheduler is null");
    ObjectHelper.verifyPositive(bufferSize, "bufferSize");
    return RxJavaPlugins.onAssembly(new ObservableObserveOn<T>(this, scheduler, delayError, bufferSize));
  }

  /**
   * Subscribes with the given callbacks.
   *
   * @param onNext called for each element
   * @param onError called on error
   * @param onComplete called on completion
   * @return a {@link Disposable} to cancel the subscription
   * @throws NullPointerException if any of the callbacks is {@code null}
   */
  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.NONE)
  @NonNull
  public final Disposable subscribeActions(@NonNull Consumer<? super T> onNext, @NonNull Consumer<? super Throwable> onError, @NonNull Action onComplete) {
    Objects.requireNonNull(onNext, "onNext is null");
    Objects.requireNonNull(onError, "onError is null");
    Objects.requireNonNull(onComplete, "onComplete is null");

    // The observer itself is returned as the Disposable. The last argument is a no-op subscription
    // consumer.
    CallbackObserver<T> ls = new CallbackObserver<T>(onNext, onError, onComplete, Functions.emptyConsumer());
    subscribe(ls);
    return ls;
  }

  /**
   * Maps each element into an inner source and merges their values, using the default buffer size.
   *
   * @param <R> the result type
   * @param mapper the function mapping each element to an inner source
   * @param delayErrors whether errors are delayed until all sources terminate
   * @param maxConcurrency the maximum number of inner sources subscribed at once
   * @return the new stream
   */
  @CheckReturnValue
  @SchedulerSupport(SchedulerSupport.NONE)
  @NonNull
  public final <R> ReactiveStream<R> flatMapConcurrent(@NonNull Function<? super T, ? extends EmitterSource<? extends R>> mapper, boolean delayErrors, int maxConcurrency) {
    // bufferSize applies to each inner source separately.
    return flatMapFull(mapper, delayErrors, maxConcurrency, defaultBufferSize());
  }
}
