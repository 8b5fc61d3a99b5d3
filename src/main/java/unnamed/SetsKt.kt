/*
 * Unions a set with an iterable into a new LinkedHashSet that keeps the receiver's elements first.
 */
package unnamed

import java.util.LinkedHashSet

internal inline fun <T> Set<T>.plus(elements: Iterable<T>): Set<T> {

    val result = LinkedHashSet<T>(hashCapacity(
            elements.sizeOrNull?.toInt()?.let { this.size + it } ?: this.size * 2
    ))
    result.addAll(this)
    result.addAll(elements)
    return result
}
