/*
 * Builds a launch ad page into the container and runs a skip countdown on a main-looper handler,
 * one tick per second. Every exit goes through close, which stops the tick, zeroes countdown and
 * reports the end type to the listener. onPause and onResume stop and restart the tick.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A one-page launch ad with a skip countdown. It ends with 0 when the countdown runs out, 1 after
 * a tap on its link and 2 on skip; a pause holds the countdown.
 */
public class AdPageView {
    public final Activity activity;
    public final ViewGroup container;
    public final OperationData data;
    public final OpenAppPage.AppStartListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TextView skipText;
    public int countdown;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            countdown--;
            // Example: skipSeconds 0 starts the count at 3; the ticks show 2s then 1s, and the
            // third tick closes with 0.
            if (countdown <= 0) {
                close(0);
            } else {
                skipText.setText(countdown + "s" + "跳过");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AdPageView(Activity activity, ViewGroup container, OperationData data, OpenAppPage.AppStartListener listener) {
        this.activity = activity;
        this.container = container;
        this.data = data;
        this.listener = listener;
    }

    public void show() {
        // Requires at least one item; only the first item is shown.
        final AdItem item = data.items.get(0);
        FrameLayout page = new FrameLayout(activity);
        if (!TextUtils.isEmpty(item.bgColor)) {
            // bgColor must be accepted by Color.parseColor, or show throws.
            page.setBackgroundColor(Color.parseColor(item.bgColor));
        }
        page.setOnClickListener(v -> {
            // A tap with no link leaves the ad and the countdown running.
            if (!TextUtils.isEmpty(item.link)) {
                OpenAppPage.logMessage(item.link);
                close(1);
            }
        });
        skipText = new TextView(activity);
        skipText.setTextColor(Color.WHITE);
        skipText.setBackgroundColor(0x66000000);
        skipText.setOnClickListener(v -> close(2));
        page.addView(skipText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(page);
        container.setVisibility(View.VISIBLE);
        // A zero or negative skipSeconds falls back to 3.
        countdown = data.skipSeconds > 0 ? data.skipSeconds : 3;
        skipText.setText(countdown + "s" + "跳过");
        handler.postDelayed(tick, 1000);
    }

    public void onPause() {
        handler.removeCallbacks(tick);
    }

    public void onResume() {
        // Removing the callback first keeps a resume without a prior pause from running two ticks.
        // The countdown check keeps a closed ad from restarting.
        handler.removeCallbacks(tick);
        if (countdown > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    public void close(int type) {
        handler.removeCallbacks(tick);
        countdown = 0;
        listener.onAppStart(type);
    }
}
