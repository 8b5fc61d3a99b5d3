package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fans log messages, tagged by the class they come from, out to the registered listeners.
 */
public interface IListenerDispatcher {

    void addListenerAsync(@NonNull Listener listener);

    void notifyVerbose(@Nullable Class<?> klass, String message);

    void notifyDebug(@Nullable Class<?> klass, String message);

    void notifyInfo(@Nullable Class<?> klass, String message);

    void notifyWarn(@Nullable Class<?> klass, String message);

    void notifyError(@Nullable Class<?> klass, String message);

    void notifyTrace(@Nullable Class<?> klass, String message);

    /** Receives each message at its level. */
    interface Listener {
        void onVerbose(Class<?> klass, String message);

        void onDebug(Class<?> klass, String message);

        void onInfo(Class<?> klass, String message);

        void onWarn(Class<?> klass, String message);

        void onError(Class<?> klass, String message);

        void onTrace(Class<?> klass, String message);
    }
}
