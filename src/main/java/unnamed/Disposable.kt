package unnamed

/**
 * Represents something that can be disposed.
 */
interface Disposable : Disposable2 {
    override fun dispose()
}
