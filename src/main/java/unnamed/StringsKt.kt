/*
 * Compares two chars, optionally ignoring case by checking both the uppercase and the lowercase
 * forms.
 */
package unnamed

internal fun Char.equalsIgnoreCaseChar(other: Char, ignoreCase: Boolean): Boolean {
    if (this == other) return true
    if (!ignoreCase) return false
    val uc1 = this.uppercaseChar()
    val uc2 = other.uppercaseChar()
    return uc1 == uc2 || uc1.lowercaseChar() == uc2.lowercaseChar()
}
