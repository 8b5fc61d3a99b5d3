package unnamed;

import androidx.annotation.NonNull;

/**
 * Whether the app is in the foreground.
 */
public final class AppState {

    /**
     * Each call names the activity that caused the change.
     */
    public interface Listener {
        void onForeground(@NonNull Class<?> activity);

        void onBackground(@NonNull Class<?> activity);

        void onExit(@NonNull Class<?> activity);
    }
}
