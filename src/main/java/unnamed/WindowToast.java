/*
 * Shows a toast-like view in its own overlay window instead of through Toast. The constructor
 * fills a shared LayoutParams and takes the WindowManager from the application context. makeText
 * puts a text view inside a translucent black LinearLayout. show attaches view with the current
 * gravity, offsets and margins, and hide removes it. postShow and postHide run them through a
 * Handler on the thread that built the object.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通过悬浮窗显示toast的类
 */
public class WindowToast {

    public float horizontalMargin;
    public float verticalMargin;
    /**
     * 可以直接实现的显示内容 view
     */
    public View view;
    /**
     * 底层添加的 view
     */
    public View attachedView;
    /**
     * 操作屏幕的实例对象
     */
    public WindowManager windowManager;
    /**
     * 窗口参数
     */
    public final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    /**
     * 用于投递显示与隐藏操作
     */
    public final Handler handler = new Handler();
    /**
     * 显示布局位置
     */
    public int gravity = Gravity.CENTER;
    /**
     * 显示时的偏移量
     */
    public int xOffset;
    public int yOffset;
    /**
     * Built once so postShow and postHide post the same Runnable objects each time.
     */
    public final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public WindowToast(Context context) {

        initWindow(context);
    }

    public static WindowToast makeText(Context context, CharSequence text) {
        WindowToast windowToast = new WindowToast(context);
        LinearLayout layout = new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // Alpha 191 of 255 makes the background roughly 75 percent opaque black.
        layout.setBackgroundColor(Color.argb(191, 0, 0, 0));
         // The text view is half the screen width wide and a tenth of it tall: 540 by 108 pixels
         // on a 1080-pixel-wide screen.
         layout.addView(textView,context.getResources().getDisplayMetrics().widthPixels/2,context.getResources().getDisplayMetrics().widthPixels/10);
        windowToast.view=layout;
        return windowToast;
    }

    /**
     * 初始化顶层的windowManager
     */
    public final void initWindow(Context context) {
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // 保持屏幕常亮，不获取焦点，不响应触摸
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = getWindowType();
        params.setTitle("Toast");
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 获取显示的window模式
     */
    public final int getWindowType() {
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows, and
        // older versions use TYPE_PHONE; both need the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    /**
     * 显示
     */
    public final void show() {
        // Nothing happens when the current view is already attached, so changes to gravity,
        // offsets or margins take effect only after view changes or hide is called.
        if (attachedView != view) {
            // remove the old view if necessary
            hide();
            attachedView = view;
            int gravity = this.gravity;
            params.gravity = gravity;
            // A FILL gravity gets a weight of 1 so the window stretches along that axis.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                params.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                params.verticalWeight = 1.0f;
            }
            params.x = xOffset;
            params.y = yOffset;
            params.verticalMargin = verticalMargin;
            params.horizontalMargin = horizontalMargin;
            // A view still attached to a window is removed first, because WindowManager.addView
            // rejects a view that already has a parent.
            if (attachedView.getParent() != null) {
                windowManager.removeView(attachedView);
            }
            windowManager.addView(attachedView, params);
        }
    }

    /**
     * 投递显示
     */
    public void postShow() {
        // The Handler was built with the no-argument constructor, so show runs on the looper of
        // the thread that created this object.
        handler.post(showRunnable);
    }

    /**
     * 隐藏
     */
    public final void hide() {
        // Clearing attachedView lets the next show attach the view again; with nothing attached,
        // hide does nothing.
        if (attachedView != null) {
            if (attachedView.getParent() != null) {
                windowManager.removeView(attachedView);
            }
            attachedView = null;
        }
    }

    /**
     * 投递隐藏
     */
    public void postHide() {
        handler.post(hideRunnable);
    }

}
