package unnamed

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Creates the Main dispatcher from a [DispatcherFactory], falling back to a
 * [MissingMainDispatcher] when the factory fails.
 */
internal object MainDispatcherLoader {
    val mainAvailable = true

    @InternalCoroutinesApi
    fun tryCreateDispatcher(
        primaryFactory: DispatcherFactory,
        secondaryFactories: List<DispatcherFactory>
    ): MainCoroutineDispatcher = try {
        // Any Throwable from the factory, errors included, yields a MissingMainDispatcher carrying
        // the cause and the factory's hint.
        primaryFactory.createDispatcher(secondaryFactories)
    } catch (e: Throwable) {
        // Service could throw an exception, can't use service to handle it
        createMissingDispatcher(e, primaryFactory.hintOnError())
    }

    fun createMissingDispatcher(cause: Throwable? = null, hint: String? = null): MissingMainDispatcher {
        if (mainAvailable) {
            return MissingMainDispatcher(cause, hint)
        }
        if (cause == null) missingMainError()
        throw cause
    }

    fun missingMainError(): Nothing =
        error("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'")

    /**
     * A dispatcher counts as missing when its immediate variant is a MissingMainDispatcher.
     */
    @InternalCoroutinesApi
    fun isMissing(dispatcher: MainCoroutineDispatcher): Boolean =
        dispatcher.immediate is MissingMainDispatcher
}
