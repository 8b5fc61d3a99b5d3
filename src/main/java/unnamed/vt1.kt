package unnamed

/**
 * The context a [Serializer] writes to and reads from.
 */
open class vt1 {
    /** Marks the types that work with this context. */
    interface o00oo
}
