/*
 * Stands in for the coroutine Main dispatcher: checking whether dispatch is needed and dispatching
 * both end in missing(), which never returns normally. The cause and the optional hint are carried
 * into the thrown error.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi

@InternalCoroutinesApi
internal typealias DispatcherFactory = kotlinx.coroutines.internal.MainDispatcherFactory

internal typealias MainCoroutineDispatcher = kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Stands for the Main dispatcher when none could be made: every dispatch throws, carrying the
 * cause and the hint.
 */
internal class MissingMainDispatcher(
    private val cause: Throwable?,
    private val errorHint: String? = null
) : MainCoroutineDispatcher() {
    /**
     * immediate is this same object, so the immediate variant fails in the same way.
     */
    override val immediate: MainCoroutineDispatcher get() = this

    /**
     * This throws instead of answering, so code that never actually dispatches still fails on
     * Main.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean = missing()

    override fun dispatch(context: CoroutineContext, block: Runnable): Nothing = missing()

    private fun missing(): Nothing {
        if (cause == null) MainDispatcherLoader.missingMainError()
        // A hint of "x" gives the message "...initialize. x", while a null hint adds nothing. The
        // cause is kept as the exception's cause.
        throw IllegalStateException(
            "Module with the Main dispatcher had failed to initialize" + (errorHint?.let { ". $it" } ?: ""),
            cause
        )
    }
}
