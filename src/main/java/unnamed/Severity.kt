/*
 * Three severity levels: warning, error and hidden.
 */
package unnamed

enum class Severity {
    WARNING,
    ERROR,
    HIDDEN
}
