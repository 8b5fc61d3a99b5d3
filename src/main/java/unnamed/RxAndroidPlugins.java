package unnamed;

import java.util.concurrent.Callable;

/**
 * The points the main-thread Scheduler passes through when it is made and when it is asked for.
 */
public final class RxAndroidPlugins {

    private RxAndroidPlugins() {
    }

    /** Makes the main-thread Scheduler from the supplier, which must not give null. */
    public static Scheduler o0oo00oo(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        try {
            Scheduler result = scheduler.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /** Gives the Scheduler to use for the main thread. */
    public static Scheduler o00o00oooo(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return scheduler;
    }
}
