package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Schedulers commonly used with Android.
 */
public final class AndroidSchedulers {
    /**
     * The supplier defers creation until the holder class is first loaded.
     */
    public static final Scheduler o0o0o_3 = RxAndroidPlugins.o0oo00oo(() -> o0o0o.o0o0o);

    @SuppressLint("NewApi")
    public static Scheduler o00oo(Looper looper, boolean async) {
        // Asynchronous messages need API 16, so below that the flag is forced off.
        boolean isAsynchronousMessagesSupported = Build.VERSION.SDK_INT >= 16;
        if (!isAsynchronousMessagesSupported) {
            async = false;
        } else if (async && Build.VERSION.SDK_INT < 22) {
            // Confirm that the method is available
            Message message = Message.obtain();
            try {
                message.setAsynchronous(true);
            } catch (NoSuchMethodError e) {
                async = false;
            }
            // The probe message is never sent, so it is recycled whether the probe succeeded or
            // not.
            message.recycle();
        }
        return new HandlerScheduler(new Handler(looper), async);
    }

    public static Scheduler o0o0o(Looper looper, boolean async) {
        return o00oo(looper, async);
    }

    /** A {@link Scheduler} which executes actions on the Android UI thread. */
    public static Scheduler o0oo00oo() {
        return RxAndroidPlugins.o00o00oooo(o0o0o_3);
    }

    /** Same as {@link #o0oo00oo()}. */
    public static Scheduler main() {
        return o0oo00oo();
    }

    /** Lazily holds the scheduler for the main looper. */
    public static final class o0o0o {
        /**
         * Asynchronous messages are not held back by sync barriers on the main looper.
         */
        public static final Scheduler o0o0o = AndroidSchedulers.o0o0o(Looper.getMainLooper(), true);
    }
}
