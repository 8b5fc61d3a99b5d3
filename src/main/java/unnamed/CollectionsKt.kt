package unnamed

/**
 * Initial capacity of a hash set or map that takes [expectedSize] entries without rehashing at
 * the default load factor 0.75.
 */
internal fun hashCapacity(expectedSize: Int): Int = when {
    expectedSize < 3 -> expectedSize + 1
    expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1f).toInt()
    else -> Int.MAX_VALUE
}

/** The size when this is a Collection, else null (an Iterable's size is unknown until walked). */
internal val <T> Iterable<T>.sizeOrNull: Int?
    get() = if (this is Collection<*>) size else null

/** Throws when [toIndex] goes past an array of [size] elements. */
internal fun checkToIndex(toIndex: Int, size: Int) {
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
}
