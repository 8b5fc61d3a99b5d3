/*
 * Runnable that takes the Activity from ne.a() and, when it exists and is not finishing, maps the
 * code in a to a requested screen orientation, then has the helper schedule request b after 1000
 * ms.
 */
package com.amap.api.services.a;

import android.app.Activity;

import unnamed.ActivityViewHelper;

public final class je implements Runnable {
    public final ActivityViewHelper c;

    /**
     * Orientation code 1 to 4; any other value leaves the orientation unchanged but still
     * schedules the follow-up.
     */
    public final int a;

    public final int b;

    public je(ActivityViewHelper activityViewHelper, int i, int i2) {
        this.c = activityViewHelper;
        this.a = i;
        this.b = i2;
    }

    @Override
    public final void run() {
        Activity topActivity = ne.a();
        // Otherwise nothing runs, not even the follow-up schedule.
        if (topActivity != null && !topActivity.isFinishing()) {
            // 1 portrait, 9 reverse portrait, 8 reverse landscape, 0 landscape
            switch (this.a) {
                case 1:
                    topActivity.setRequestedOrientation(1);
                    break;
                case 2:
                    topActivity.setRequestedOrientation(9);
                    break;
                case 3:
                    topActivity.setRequestedOrientation(8);
                    break;
                case 4:
                    topActivity.setRequestedOrientation(0);
                    break;
            }
            this.c.scheduleRequest(this.b, 1000);
        }
    }
}
