package unnamed

// Completion node linking a job to its child: notifies the child on completion
// and forwards the child's cancellation to the job.
internal class ChildJobNode(@JvmField var childJob: nz1) : c12(), lz1 {
    /**
     * The argument is cast to Throwable?, so any other non-null value throws ClassCastException.
     */
    override fun invoke(o: Any?): Any {
        o00o0o0o00(o as Throwable?)
        return Unit
    }

    override fun o00o0o0o00(e: Throwable?) { childJob.o00o00oooo(o0ooo()) }
    override fun o00oo(e: Throwable): Boolean = o0ooo().o00o00o0o0o0o(e)
}
