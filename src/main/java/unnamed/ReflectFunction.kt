/*
 * Describes a callable's parameters, return type and modifiers. It can be invoked positionally
 * through call or with a parameter map through callBy.
 */
package unnamed

internal interface ReflectFunction<R> : lx1 {

    val parameters: List<rx1>

    val returnType: ux1

    val typeParameters: List<Any>

    val visibility: vx1?

    val isAbstract: Boolean


    val isFinal: Boolean

    val isOpen: Boolean

    val isSuspend: Boolean

    public fun call(vararg args: Any): R

    public fun callBy(args: Map<rx1, Any?>): R
}
