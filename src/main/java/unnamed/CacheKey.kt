package unnamed

/** Key type of a result kept in [ResultCache]; T is the result's type. */
interface CacheKey<T>

/** A result kept in [ResultCache]. */
open class CacheEntry<T>(val value: T)

/** Told about the results of [ResultCache]. */
interface Callback2
