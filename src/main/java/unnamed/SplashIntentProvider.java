package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Gives the intent that starts the app's splash screen.
 */
public interface SplashIntentProvider {
    Intent getLaunchIntent(Context context);
}
