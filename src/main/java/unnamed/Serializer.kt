/*
 * A contract to write a value into a vt1 context and read it back.
 */
package unnamed

interface Serializer<S> : vt1.o00oo {
    fun serialize(context: vt1, value: S)
    fun deserialize(context: vt1): S
}
