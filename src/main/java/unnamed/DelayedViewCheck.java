/*
 * Runnable that looks for a target view in the current activity's decor view through the host
 * helper, retries the lookup several times, and reports a find back to the host.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * 在当前 Activity 的 decorView 中查找目标 view
 */
public final class DelayedViewCheck implements Runnable {

    public final ActivityViewHelper host;

    public final int retryCount;

    public final int duration;

    /**
     * Only host, retryCount and delay are stored; delay becomes the duration passed on when the
     * view is found.
     */
    public DelayedViewCheck(ActivityViewHelper host, int retryCount, int delay, int maxRetry, int nextCheckDuration) {
        this.host = host;
        this.retryCount = retryCount;
        this.duration = delay;
    }

    @Override
    public final void run() {
        Activity activity = com.amap.api.services.a.ne.a();

        // 第一次
        View view = host.findTargetView(activity.getWindow().getDecorView());
        // 第二次
        if (view == null) {
            view = host.findTargetView(activity.getWindow().getDecorView());
        }

        // 第三次
        if (view == null) {
            view = host.findTargetView(activity.getWindow().getDecorView());
        }

        // 第四次
        if (view == null) {
            // Up to five lookups run, or six when retryCount is 4, because the fifth runs only in
            // that case.
            view = host.findTargetView(activity.getWindow().getDecorView());

            // 第五次
            if (view == null && 4 == retryCount) {
                view = host.findTargetView(activity.getWindow().getDecorView());
            }
        }

        if (view == null) {
            view = host.findTargetView(activity.getWindow().getDecorView());
        }

        if (view != null) {
            // The second argument is always 2000, whatever the constructor received.
            host.onViewFound(duration, 2000);
        }
    }
}
