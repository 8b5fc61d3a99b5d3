package unnamed

/** Base of the nodes kept in a job's list of completion handlers. */
open class BaseNode

/** A registration on a job that can be released. */
interface JobHandle

/** Parent side of a job link: told when one of its children is cancelled. */
internal interface ParentJob {
    /** Takes the child's cancellation cause; true when the parent handles it. */
    fun o00o00o0o0o0o(cause: Throwable): Boolean
}

/** Child side of a job link: told when its parent is cancelled. */
internal interface nz1 {
    fun o00o00oooo(parentJob: ParentJob)
}

/** Handle of a child attached to its parent job. */
internal interface lz1 {
    /** Passes the child's cancellation [e] to the parent; true when the parent handles it. */
    fun o00oo(e: Throwable): Boolean
}

/**
 * A node that runs when the [job] it is installed on completes or is cancelled; invoke takes the
 * cause, a Throwable or null.
 */
internal abstract class c12 : AbstractBase() {
    lateinit var job: ParentJob

    /** The job this node is installed on. */
    fun o0ooo(): ParentJob = job

    abstract fun invoke(o: Any?): Any

    abstract fun o00o0o0o00(e: Throwable?)
}
