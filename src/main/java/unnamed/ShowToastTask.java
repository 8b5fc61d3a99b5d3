/*
 * Builds and shows one custom toast from the helper's common_toast layout, applying duration,
 * gravity, text and an optional text size. It then cancels the helper's previous toast and
 * remembers the new one, so only the latest toast stays on screen.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.amap.bundle.utils.ui.ToastHelper;
import com.sharetrip.solution.R;

import java.lang.ref.SoftReference;

public final class ShowToastTask implements Runnable {

    public final int duration;
    public final ToastHelper.ToastShower.GravityConfig gravity;
    public final CharSequence text;
    public final int textSize;
    public final ToastHelper.ToastShower toastHelper;

    public ShowToastTask(ToastHelper.ToastShower toastHelper, int duration, ToastHelper.ToastShower.GravityConfig gravity, CharSequence text, int textSize) {
        this.toastHelper = toastHelper;
        this.duration = duration;
        this.gravity = gravity;
        this.text = text;
        this.textSize = textSize;
    }

    @Override
    public final void run() {
        ToastHelper.CustomToast toast = new ToastHelper.CustomToast(this.toastHelper.context);

        toast.setDuration(duration);
        // With no gravity given, the toast sits at bottom centre with no x offset and the y offset
        // taken from the toast_gravity_yOffset dimension.
        if (gravity == null) {
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, this.toastHelper.context.getResources().getDimensionPixelSize(R.dimen.toast_gravity_yOffset));
        } else {
            toast.setGravity(gravity.gravity, gravity.xOffset, gravity.yOffset);
        }

        View toastView = this.toastHelper.inflater.inflate(R.layout.common_toast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.text_toast);

        toast.setView(toastView);
        textView.setText(text);

        // A size of 0 or less keeps the layout's text size; positive values are in dip.
        if (this.textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
        }

        // Locking the helper keeps the cancel, store and show steps of concurrent tasks from
        // interleaving, so lastToast matches the toast shown last.
        synchronized (toastHelper) {
            if (this.toastHelper.lastToast != null && this.toastHelper.lastToast.get() != null) {
                // A failure while cancelling is printed and ignored, so the new toast still shows.
                try {
                    this.toastHelper.lastToast.get().cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.toastHelper.lastToast = new SoftReference<>(toast);
            toast.show();
        }
    }
}
