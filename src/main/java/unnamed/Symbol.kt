/*
 * Named token whose toString wraps the name in angle brackets, e.g. <x>.
 */
package unnamed

internal class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
