package com.autonavi.utils.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listeners that drop a second click coming within 500 ms of the last one they passed.
 */
public final class NoDBClickUtil {
    public static final long INTERVAL = 500;

    public static void setOnClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            long last = -INTERVAL;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                if (now - last >= INTERVAL) {
                    last = now;
                    listener.onClick(v);
                }
            }
        });
    }
}
