/*
 * Shows custom toasts inflated from the common_toast layout, with an optional 24dp icon drawn
 * above the text. Most static methods first require init, which creates the shared ToastImpl. They
 * reduce a boolean or a millisecond length to duration 0 (short) or 1 (long) and forward to
 * ToastImpl. ToastImpl posts each request to the main looper, where it builds the toast, cancels
 * the previous one, logs the text to the ALC service and shows the new toast. showSystemToast,
 * applyGravity and getKeyboardHeight do not require init. Placement is centred, or 40px above a
 * reflectively read keyboard height, or at the bottom with a dimension offset.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.toast.core.R;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ToastHelper2 {

    /**
     * Shared state for every guarded method: null until init runs, which makes checkInit throw
     * IllegalStateException.
     */
    public static ToastImpl instance;

    public ToastHelper2() {
    }

    /**
     * Calling init again replaces the impl, and the new one has no reference to the last toast, so
     * cancel2 can no longer cancel it.
     */
    public static void init(Application application) {
        instance = new ToastImpl(application);
    }

    public static void showWithDurationAndIcon(Context context, CharSequence charSequence, int time, Drawable drawable) {
        checkInit();
        instance.show(context, charSequence, time, drawable);
    }

    public static void showWithDuration(Context context, CharSequence charSequence, int i) {
        checkInit();
        instance.show(context, charSequence, i, (Drawable) null);
    }

    public static void showSystemToast(Context context, CharSequence charSequence, int time, int position, Drawable drawable) {
        Toast toast;
        // The 2000ms boundary maps to the platform duration: 2000 gives LENGTH_SHORT and 2001
        // gives LENGTH_LONG. showAtPosition uses a 1000ms boundary instead.
        if (time <= 2000) {
            toast = Toast.makeText(context, charSequence, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(context, charSequence, Toast.LENGTH_LONG);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
        TextView textView = (TextView) rootView.findViewById(R.id.text_toast);
        textView.setText(charSequence);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // With an icon, the top margin shrinks from 16dp to 12dp and the drawable is sized to
        // 24x24dp. setCompoundDrawables needs those bounds set first.
        if (drawable != null) {
            layoutParams.setMargins(DensityUtils.dipToPx(context, 16.0F), DensityUtils.dipToPx(context, 12.0F), DensityUtils.dipToPx(context, 16.0F), DensityUtils.dipToPx(context, 16.0F));
            drawable.setBounds(0, 0, DensityUtils.dipToPx(context, 24.0F), DensityUtils.dipToPx(context, 24.0F));
            textView.setCompoundDrawables(null, drawable, null, null);
        } else {
            layoutParams.setMargins(DensityUtils.dipToPx(context, 16.0F), DensityUtils.dipToPx(context, 16.0F), DensityUtils.dipToPx(context, 16.0F), DensityUtils.dipToPx(context, 16.0F));
        }
        textView.setLayoutParams(layoutParams);
        // Passing true makes applyGravity install rootView as the toast's view before it sets the
        // gravity.
        applyGravity(context, toast, rootView, position, true);
        toast.show();
    }


    /**
     * true shows a long toast (duration 1) and false a short one (0); neither sets a Position, so
     * ToastImpl centres it.
     */
    public static void showByFlag(Context context, CharSequence charSequence, boolean z, Drawable drawable) {
        checkInit();
        if (!z) {
            showShortWithDrawable(context, charSequence, drawable);
        } else {
            showLong(context, charSequence, drawable);
        }
    }

    public static void showLongText(Context context, CharSequence charSequence) {
        checkInit();
        instance.show(context, charSequence, 1, (Drawable) null);
    }

    public static void showShort(Context context, CharSequence charSequence) {
        checkInit();
        instance.show(context, charSequence, 0, (Drawable) null);
    }

    public static void showShortWithDrawable(Context context, CharSequence charSequence, Drawable drawable) {
        checkInit();
        instance.show(context, charSequence, 0, drawable);
    }


    /**
     * Here i is a length in ms and i2 a position code. A code of 1 or -1 gives a centred toast,
     * long only if i exceeds 1000: 1500 is long and 1000 is short.
     */
    public static void showAtPosition(Context context, CharSequence charSequence, int i, int i2, Drawable drawable) {
        boolean isLong = false;
        if (i2 == 1 || i2 == -1) {
            if (i > 1000) {
                isLong = true;
            }
            showByFlag(context, charSequence, isLong, drawable);
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            // Below API 21 the toast is centred (17 is Gravity.CENTER) whether or not the keyboard
            // height could be read.
            if (Build.VERSION.SDK_INT < 21) {
                showPositioned(context, charSequence, 17, 0, 0, i > 1000, drawable);
                return;
            }
            // Gravity 80 is BOTTOM, so with a 600px keyboard the yOffset is 640 and the toast sits
            // just above it.
            int keyboardHeight = getKeyboardHeight(inputMethodManager);
            if (keyboardHeight > 0) {
                showPositioned(context, charSequence, 80, 0, keyboardHeight + 40, i > 1000, drawable);
                return;
            }
        }
        // Used when no input method is active or its height reads as 0: 81 is
        // BOTTOM|CENTER_HORIZONTAL, raised by the toast_gravity_yOffset dimension.
        showPositioned(context, charSequence, 81, 0, context.getResources().getDimensionPixelSize(R.dimen.toast_gravity_yOffset), i > 1000, drawable);
    }

    public static void showPositioned(Context context, CharSequence charSequence, int i, int i2, int i3, boolean z, Drawable drawable) {
        checkInit();
        if (!z) {
            showShortPositioned(context, charSequence, i, i2, i3, drawable);
        } else {
            showLongPositioned(context, charSequence, i, i2, i3, drawable);
        }
    }

    public static void showShortPositioned(Context context, CharSequence charSequence, int i, int i2, int i3, Drawable drawable) {
        checkInit();
        // The trailing 0 before the drawable means the layout's own text size is kept.
        instance.showWithGravity(context, charSequence, 0, i, i2, i3, 0, drawable);
    }

    public static void showLongPositioned(Context context, CharSequence charSequence, int i, int i2, int i3, Drawable drawable) {
        checkInit();
        instance.showWithGravity(context, charSequence, 1, i, i2, i3, 0, drawable);
    }

    public static void showLong(Context context, CharSequence charSequence, Drawable drawable) {
        checkInit();
        instance.show(context, charSequence, 1, drawable);
    }

    /**
     * Runs on the calling thread without posting, so a show still queued on the main handler is
     * not affected.
     */
    public static void cancel2() {
        checkInit();
        instance.cancelToast();
    }

    public static void checkInit() {
        if (instance == null) {
            throw new IllegalStateException("ToastHelper need be init first..");
        }
    }

    public static class ToastImpl {
        /**
         * Static, so every ToastImpl posts to the same main-thread handler.
         */
        public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
        public final LayoutInflater inflater;
        public final Application application;
        /**
         * Holds only the latest toast. Once the garbage collector clears it, cancelToast does
         * nothing.
         */
        public SoftReference<Toast> ToastRef;


        public ToastImpl(Application context) {
            this.application = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void show(Context context, CharSequence text, int duration, Drawable drawable) {
            postShow(context, text, duration, null, 0, drawable);
        }

        public void cancelToast() {
            if (ToastRef != null && ToastRef.get() != null) {
                try {
                    // Exceptions from cancel are logged and swallowed, so a failed cancel never
                    // stops the new toast from showing.
                    ToastRef.get().cancel();
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }
        }

        public void postShow(Context context, CharSequence txt, int duration, Position position, int i, Drawable drawable) {
            // Posting lets callers use any thread, because the toast is created and shown on the
            // main looper. A null position later means centred, and i is a text size in dp.
            MAIN_HANDLER.post(() -> showToast(duration, position, txt, drawable, context, i));
        }

        public void showWithGravity(Context context, CharSequence charSequence, int i, int gravity, int xOffset, int yOffset, int i2, Drawable drawable) {
            postShow(context, charSequence, i, new Position(gravity, xOffset, yOffset), i2, drawable);
        }

        private void showToast(int duration, Position position, CharSequence text, Drawable drawable, Context context, int i) {

            // The toast is built on the application context. The caller's context is used only for
            // dp-to-px conversion.
            ToastCompat toast = new ToastCompat(application);
            toast.setDuration(duration);

            if (position != null) {
                toast.setGravity(position.gravity, position.xOffset, position.yOffset);
            } else {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            View rootView = inflater.inflate(R.layout.common_toast, null);
            TextView textView = rootView.findViewById(R.id.text_toast);

            toast.setView(rootView);

            textView.setText(text);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            if (drawable != null) {
                layoutParams.setMargins(DensityUtils.dipToPx(context, 16.0F), DensityUtils.dipToPx(context, 12.0F), DensityUtils.dipToPx(context, 16.0F), DensityUtils.dipToPx(context, 16.0F));
                drawable.setBounds(0, 0, DensityUtils.dipToPx(context, 24.0F), DensityUtils.dipToPx(context, 24.0F));
                textView.setCompoundDrawables(null, drawable, null, null);
            } else {
                layoutParams.setMargins(DensityUtils.dipToPx(context, 16.0F), DensityUtils.dipToPx(context, 16.0F), DensityUtils.dipToPx(context, 16.0F), DensityUtils.dipToPx(context, 16.0F));
            }
            textView.setLayoutParams(layoutParams);

            // A positive value overrides the text size in dp, for example 18 gives 18dp. Zero or a
            // negative value keeps the layout's size.
            if (i > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i);
            }

            // Locking on this impl keeps cancel, store, log and show together, so only the most
            // recent toast stays visible.
            synchronized (ToastImpl.this) {
                cancelToast();
                ToastRef = new SoftReference<>(toast);
                Map<String, String> logParams = new HashMap<>();
                logParams.put("action", "ToastHelper.showToast");
                // A null text throws NullPointerException here, after the view has already been
                // prepared.
                logParams.put("msg", text.toString());
                IAlcService alcService = (IAlcService) ServiceLocator.getService(IAlcService.class);
                alcService.addALCLog("toast", logParams);
                toast.show();
            }
        }

        /**
         * Carries the gravity and pixel offsets passed straight to Toast.setGravity; a null
         * Position means Gravity.CENTER.
         */
        public static class Position {
            public int gravity;
            public int xOffset;
            public int yOffset;

            public Position(int gravity, int xOffset, int yOffset) {
                this.gravity = gravity;
                this.xOffset = xOffset;
                this.yOffset = yOffset;
            }
        }
    }

    /**
     * i is a position code as in showAtPosition, and z decides whether view is installed. Codes 1
     * and -1 centre the toast. Any other code starts at bottom-centre with the dimension offset,
     * replaced by BOTTOM at keyboard height + 40 when the height reads positive. Unlike
     * showAtPosition, it does no API level check.
     */
    public static void applyGravity(Context context, Toast toast, View view, int i, boolean z) {
        if (z) {
            toast.setView(view);
        }
        if (i == 1 || i == -1) {
            toast.setGravity(17, 0, 0);
            return;
        }
        toast.setGravity(81, 0, context.getResources().getDimensionPixelSize(R.dimen.toast_gravity_yOffset));
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            int keyboardHeight = getKeyboardHeight(inputMethodManager);
            if (keyboardHeight > 0) {
                toast.setGravity(80, 0, keyboardHeight + 40);
            }
        }
    }

    // Reads the soft keyboard height through a hidden InputMethodManager method; 0 if unavailable.
    public static int getKeyboardHeight(InputMethodManager inputMethodManager) {
        // getMethod finds only public methods. Any failure, including a null result during
        // unboxing, is logged, and 0 is returned, as for non-positive heights.
        try {
            Method method = inputMethodManager.getClass().getMethod("getInputMethodWindowVisibleHeight");
            method.setAccessible(true);
            int intValue = (Integer) method.invoke(inputMethodManager);
            if (intValue > 0) {
                return intValue;
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return 0;
    }


}
