/*
 * Runs the wrapped Runnable as a TimeoutTask and then calls taskContext.afterTask() in a finally
 * block, so it runs even if the block throws.
 */
package unnamed

import kotlin.jvm.JvmField

internal class DispatchedTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : TimeoutTask(submissionTime, taskContext) {

    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.afterTask()
        }
    }

    override fun toString(): String {
        return "Task[${block.classSimpleName}@${block.hexAddress}, $submissionTime, $taskContext]"
    }
}
