package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Catches a launcher start of an activity that is not its task's root (the app was already
 * running): that activity finishes and does nothing else.
 */
public class LaunchGuard {
    public final Activity activity;
    public boolean intercepted;

    public LaunchGuard(Activity activity) {
        this.activity = activity;
    }

    public boolean intercept() {
        Intent intent = activity.getIntent();
        if (!activity.isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            intercepted = true;
            activity.finish();
        }
        return intercepted;
    }
}
