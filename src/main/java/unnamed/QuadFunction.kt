/*
 * A callable type that takes four typed arguments and returns a result.
 */
package unnamed

internal interface QuadFunction<in P1, in P2, in P3, in P4, out R> : or1<R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
