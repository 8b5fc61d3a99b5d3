/*
 * Abstract class extending BaseNode and implementing JobHandle, with no members of its own.
 */
package unnamed

public abstract class AbstractBase : BaseNode(), JobHandle {}
