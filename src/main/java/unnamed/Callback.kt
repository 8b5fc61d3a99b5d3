/*
 * Functional interface whose single invoke takes a P1 and returns R, extending BaseFunction.
 */
package unnamed

fun interface Callback<P1, R> : BaseFunction<R> {

    operator fun invoke(p1: P1): R
}
