package unnamed

/**
 * Represents something that can be disposed.
 */
interface Disposable {
    fun dispose()
}
