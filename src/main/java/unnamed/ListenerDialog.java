/*
 * A Dialog that keeps its own show and dismiss listeners and reports every show and dismiss to the
 * DialogTracker singleton, passing a weak reference to itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ListenerDialog extends Dialog {
    public OnDismissListener dismissListener;
    public OnShowListener showListener;

    public ListenerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        installListeners();
    }

    /**
     * Registers wrappers with the base class. The overridden setters below only store the
     * listener, so these wrappers stay installed; they call the user's listener first and then the
     * tracker.
     */
    public final void installListeners() {
        super.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (showListener != null) {
                    showListener.onShow(dialog);
                }
                DialogTracker.getInstance().onShow(new WeakReference<>(ListenerDialog.this));
            }
        });
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
                DialogTracker.getInstance().onDismiss(new WeakReference<>(ListenerDialog.this));
            }
        });
    }

    /**
     * Stores the listener without replacing the installed wrapper; passing null only stops the
     * forwarding.
     */
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        this.showListener = listener;
    }
}
