package unnamed;

import android.view.View;

/**
 * Looks for a view in the top activity and schedules follow-up requests.
 */
public interface ActivityViewHelper {

    /**
     * The target view under root, or null.
     */
    View findTargetView(View root);

    void onViewFound(int delay, int duration);

    void scheduleRequest(int request, int delayMillis);
}
