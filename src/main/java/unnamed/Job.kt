package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * A background job. Conceptually, a job is a cancellable thing with a life-cycle that
 * culminates in its completion.
 */
public interface Job : CoroutineContext.Element {
    /**
     * Key for [Job] instance in the coroutine context.
     */
    public companion object Key : CoroutineContext.Key<Job>

    /**
     * Returns `true` when this job is active.
     */
    public val isActive: Boolean


    /**
     * Cancels this job; [cause] may be `null`.
     */
    public fun cancelJob(cause: CancellationException?): Unit

    /**
     * Returns [CancellationException] that signals the completion of this job.
     */
    @InternalCoroutinesApi
    public val cancellationException: CancellationException

    /**
     * Registers [handler] that is invoked on completion of this job and returns a [Disposable]
     * for the registration.
     */
    @InternalCoroutinesApi
    public fun invokeOnCompletion(onCancelling: Boolean = false,
                                  invokeImmediately: Boolean = true,
                                  handler: Callback<Throwable?, Unit>): Disposable
}
