/*
 * Shows short toasts of the application context by posting a ShowToastTask to the main looper, so
 * callers may be on any thread. One ToastShower is cached and rebuilt whenever the global
 * application differs from the context it was made with. The task is handed the shower itself,
 * which holds the inflater and a soft reference to the last toast.
 */
package com.amap.bundle.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.valdevia.global.AMapAppGlobal;

import java.lang.ref.SoftReference;

import unnamed.ShowToastTask;
import unnamed.ToastCompat;

/**
 * The map side's toasts: each is built and shown on the main thread by a {@link ShowToastTask},
 * which cancels the one shown before.
 */
public final class ToastHelper {
    private static ToastShower shower;

    private ToastHelper() {
    }

    public static void showToast(String text) {
        getShower().show(text, Toast.LENGTH_SHORT, null, 0);
    }

    /**
     * Synchronized so two threads cannot each build a shower; the reference comparison rebuilds it
     * when the application instance is replaced.
     */
    private static synchronized ToastShower getShower() {
        if (shower == null || shower.context != AMapAppGlobal.getApplication()) {
            shower = new ToastShower(AMapAppGlobal.getApplication());
        }
        return shower;
    }

    public static class CustomToast extends ToastCompat {
        public CustomToast(Context context) {
            super(context);
        }
    }

    public static class ToastShower {
        public final Context context;
        public final LayoutInflater inflater;
        /**
         * Soft, so the last toast can be collected under memory pressure rather than kept alive by
         * the cached shower.
         */
        public SoftReference<CustomToast> lastToast;
        private final Handler handler = new Handler(Looper.getMainLooper());

        public ToastShower(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /** A null gravity puts the toast at the bottom centre; a textSize of 0 keeps the layout's. */
        public void show(CharSequence text, int duration, GravityConfig gravity, int textSize) {
            handler.post(new ShowToastTask(this, duration, gravity, text, textSize));
        }

        public static class GravityConfig {
            public final int gravity;
            public final int xOffset;
            public final int yOffset;

            public GravityConfig(int gravity, int xOffset, int yOffset) {
                this.gravity = gravity;
                this.xOffset = xOffset;
                this.yOffset = yOffset;
            }
        }
    }
}
