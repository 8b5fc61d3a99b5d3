package unnamed

/** What a task runs in; it is told when each of its tasks has finished. */
internal interface TaskContext {
    fun afterTask()
}

/** A task submitted to a scheduler at [submissionTime] (nanoTime), in [taskContext]. */
internal abstract class TimeoutTask(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: TaskContext
) : Runnable

/** The simple class name, for debug strings. */
internal val Any.classSimpleName: String get() = this::class.java.simpleName

/** The identity hash code in hex, for debug strings. */
internal val Any.hexAddress: String get() = Integer.toHexString(System.identityHashCode(this))
