/*
 * Thin array helpers that delegate to java.util.Arrays and System.arraycopy. They copy a range
 * into another array, fill a range, copy a subrange after a checkToIndex call, wrap an array as a
 * list and sort with a comparator.
 */
package unnamed

import java.util.Arrays
import java.util.Comparator

@SinceKotlin("1.3")
internal inline fun <T> Array<out T>.copyInto(destination: Array<T>, destinationOffset: Int = 0, startIndex: Int = 0, endIndex: Int = size): Array<out T> {
    // The element count is endIndex - startIndex. For example, startIndex 2 and endIndex 5 copy
    // three elements into destination starting at destinationOffset, and any out-of-range index is
    // reported by System.arraycopy.
    System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
    return destination
}

internal inline fun <T> Array<out T>.fill(element: T, fromIndex: Int = 0, toIndex: Int = size) {
    java.util.Arrays.fill(this, fromIndex, toIndex, element)
}

internal inline fun IntArray.fill(element: Int, fromIndex: Int = 0, toIndex: Int = size) {
    java.util.Arrays.fill(this, fromIndex, toIndex, element)
}

@PublishedApi
@SinceKotlin("1.3")
@JvmName("copyOfRange")
internal fun <T> Array<T>.copyOfRange(fromIndex: Int, toIndex: Int): Array<T> {
    checkToIndex(toIndex, size)
    return Arrays.copyOfRange(this, fromIndex, toIndex)
}

@PublishedApi
@SinceKotlin("1.3")
@JvmName("copyOfRange")
internal fun ByteArray.copyOfRange(fromIndex: Int, toIndex: Int): ByteArray {
    checkToIndex(toIndex, size)
    return Arrays.copyOfRange(this, fromIndex, toIndex)
}
@SinceKotlin("1.3")
internal inline fun ByteArray.copyInto(destination: ByteArray, destinationOffset: Int = 0, startIndex: Int = 0, endIndex: Int = size): ByteArray {
    System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
    return destination
}


internal fun <T> Array<out T>.asList(): List<T> {
    return ArrayUtils.asList(this)
}


internal fun <T> Array<T>.sortWith(comparator: Comparator<in T>) {
    // Arrays of size 0 or 1 are skipped, so the comparator is never called for them.
    if (size > 1) Arrays.sort(this, comparator)
}
